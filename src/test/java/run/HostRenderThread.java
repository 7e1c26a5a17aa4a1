package run;

import android.graphics.animation.RenderNodeAnimator;
import android.view.Choreographer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeRenderNodeAnimator;
import org.robolectric.shadows.ShadowRenderNodeAnimatorR;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * With native graphics the host has no render thread to run a render-node animation (a circular
 * reveal), so one never ended: an AnimatorSet holding it asked for frames for ever and its end
 * listeners never ran. Here it ends on the main thread's frames once its duration has passed, as
 * the legacy graphics' shadow does; the animation is still started natively.
 */
@Implements(value = RenderNodeAnimator.class, minSdk = 30, isInAndroidSdk = false,
        callNativeMethodsByDefault = true, shadowPicker = HostRenderThread.Picker.class)
public class HostRenderThread extends ShadowNativeRenderNodeAnimator {
    @RealObject private RenderNodeAnimator animator;

    @Implementation
    protected void moveToRunningState() {
        reflector(Animator.class, animator).moveToRunningState();
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            private long start = -1;

            @Override
            public void doFrame(long frameTimeNanos) {
                if (!animator.isRunning()) return;
                if (start < 0) start = frameTimeNanos;
                if (frameTimeNanos - start >= animator.getDuration() * 1_000_000L) {
                    reflector(Animator.class, animator).onFinished();
                } else {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
    }

    @ForType(RenderNodeAnimator.class)
    interface Animator {
        @Direct
        void moveToRunningState();

        void onFinished();
    }

    /** Legacy graphics keep Robolectric's own shadow, which already ends these on the main thread's frames. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowRenderNodeAnimatorR.class, HostRenderThread.class);
        }
    }
}
