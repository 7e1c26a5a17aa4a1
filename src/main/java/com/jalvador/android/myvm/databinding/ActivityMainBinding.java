/*
 * Abstract binding for the main screen layout that keeps two views callers reach directly and the
 * bindable message text. A subclass such as HomeMoreBinding finds the views, passes them up and
 * implements setMessage; getMessage only returns the last stored value.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final LinearLayout footerLayout;
    @Bindable
    protected String message;

    /**
     * Receives every mapped view but keeps only the frame container and footer; the image, error
     * container and more-button views are accepted and dropped.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, RelativeLayout dataErrorContainer, FrameLayout frameContainer2, LottieAnimationView moreButton, FrameLayout moreButtonLayout, LinearLayout footerLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer2;
        this.footerLayout = footerLayout2;
    }

    public abstract void setMessage(@Nullable String message);

    public String getMessage() {
        return message;
    }
}
