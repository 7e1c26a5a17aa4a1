package sdk.chat.core.ui.widget.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spinning progress on an image view.
 */
public final class ProgressAnimations {

    private ProgressAnimations() {
    }

    /**
     * Shows the drawable and turns it around its centre until the animation is cleared.
     */
    public static void animate(ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }
}
