/*
 * Abstract binding base for a security screen that exposes icons, texts, item row layouts and two
 * buttons as public final fields. It holds a SecurityViewModel and a SecurityActivity that
 * subclasses set through the abstract setters and that the getters return. The constructor's
 * arguments are positional, and several fields take arguments whose names differ from the field's
 * own.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.security.SecurityActivity;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;

public abstract class SecurityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final ConstraintLayout item1Layout;

    @NonNull
    public final ConstraintLayout item2Layout;

    @NonNull
    public final ConstraintLayout item3Layout;

    @NonNull
    public final ConstraintLayout item4Layout;

    @NonNull
    public final ConstraintLayout item5Layout;

    @NonNull
    public final ConstraintLayout item6Layout;

    @NonNull
    public final ConstraintLayout item7Layout;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final View divider;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView footerText;

    /**
     * Both variables hold null until a subclass assigns them; the getters return them as stored.
     */
    protected SecurityViewModel viewModel;

    protected SecurityActivity activity;

    /**
     * Many parameters share a type, so swapping two of them compiles but fills the wrong field;
     * the order must follow the subclass's casts.
     */
    protected SecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
          ImageView iconImage, TextView titleText, TextView subtitleText,
          TextView titleTextOne, TextView textView, ImageView statusImage, ImageView icantFind,
          ImageView imageView, ImageView arrowImage, ConstraintLayout routerLayout,
          ConstraintLayout surroundingItemLayout, ConstraintLayout extraItemLayout,
          ConstraintLayout item3Layout, ConstraintLayout item4Layout, ConstraintLayout item5Layout,
          ConstraintLayout item6Layout, ConstraintLayout item7Layout, Button button,
          View dividerThree, View deviceFourLayout, View cantFind, View dividerOne, View dividerTwo,
          View itemLayout, View actionButton, View rootLayout, View divider,
          Button deviceThreeActionButton, TextView deviceThreeActionTextView, TextView titleTextView,
          ImageView deviceIcon, TextView deviceOneActionButton, TextView deviceLabelTextView,
          TextView deviceTwoContainer, TextView footerTextView, TextView deviceFourContainer,
          TextView deviceThreeLabelTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        // descriptionText takes the argument named textView, and statusIcon and arrowIcon take
        // statusImage and arrowImage.
        this.descriptionText = textView;
        this.statusIcon = statusImage;
        this.arrowIcon = arrowImage;
        // item1Layout and item2Layout hold routerLayout and surroundingItemLayout; item3Layout to
        // item7Layout keep their own names.
        this.item1Layout = routerLayout;
        this.item2Layout = surroundingItemLayout;
        this.item3Layout = item3Layout;
        this.item4Layout = item4Layout;
        this.item5Layout = item5Layout;
        this.item6Layout = item6Layout;
        this.item7Layout = item7Layout;
        // primaryButton is the argument named button; divider on the next line is the View named
        // divider near the end of the list.
        this.primaryButton = button;
        this.divider = divider;
        // secondaryButton, valueText and labelText come from deviceThreeActionButton,
        // deviceThreeActionTextView and deviceLabelTextView.
        this.secondaryButton = deviceThreeActionButton;
        this.valueText = deviceThreeActionTextView;
        this.labelText = deviceLabelTextView;
        this.footerText = footerTextView;
    }

    public abstract void setViewModel(@Nullable SecurityViewModel viewModel);

    public abstract void setActivity(@Nullable SecurityActivity activity);

    /**
     * Returns the stored field, which is null until set.
     */
    public SecurityActivity getActivity() {
        return activity;
    }

    public SecurityViewModel getViewModel() {
        return viewModel;
    }
}
