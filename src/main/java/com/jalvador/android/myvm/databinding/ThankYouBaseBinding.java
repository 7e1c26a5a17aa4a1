/*
 * Abstract binding for a thank-you message. It keeps a title view, a subtitle view and a root
 * layout, and leaves the setters for the bindable title, subtitle and icon flag to a subclass such
 * as ThankYouBinding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ThankYouBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final LinearLayout rootLayout;
    @Bindable
    protected String subtitle;
    @Bindable
    protected String title;
    /**
     * Defaults to false until setShowIcon is called.
     */
    @Bindable
    protected boolean showIcon;

    /**
     * tryAgainIcon is accepted but not stored.
     */
    protected ThankYouBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, TextView subtitleView, LinearLayout rootLayout, ImageView tryAgainIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.rootLayout = rootLayout;
    }

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setTitle(@Nullable String title);

    public abstract void setShowIcon(boolean showIcon);
}
