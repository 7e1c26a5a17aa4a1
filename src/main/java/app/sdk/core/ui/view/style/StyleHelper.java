package app.sdk.core.ui.view.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Applies colour and dimension resources to chat views.
 */
public final class StyleHelper {

    private StyleHelper() {
    }

    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    public static void setLinkTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setLinkTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /**
     * Fills a shape background with the colour, or sets it as the plain background otherwise.
     */
    public static void setBackgroundColor(View view, int colorRes) {
        if (view == null) {
            return;
        }
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Sets the outline of a shape background; other backgrounds have no stroke.
     */
    public static void setStroke(View view, int colorRes, int widthRes) {
        if (view != null && view.getBackground() instanceof GradientDrawable) {
            int width = view.getResources().getDimensionPixelSize(widthRes);
            ((GradientDrawable) view.getBackground().mutate()).setStroke(width, ContextCompat.getColor(view.getContext(), colorRes));
        }
    }
}
