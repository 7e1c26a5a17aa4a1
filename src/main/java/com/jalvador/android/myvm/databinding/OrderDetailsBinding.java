/*
 * Abstract binding base for an order details screen that exposes text, image, button and layout
 * views plus a RescheduleViewModel variable. A subclass supplies the inflated views through the
 * constructor and implements setViewModel. The constructor fills the public final fields from its
 * view arguments, so code outside the binding reaches views through these fields rather than by
 * id.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.myvm.trackorder.detail.RescheduleViewModel;

public abstract class OrderDetailsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final TextView titleOne;

    @NonNull
    public final TextView subtitleOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final TextView titleTwo;

    @NonNull
    public final TextView subtitleTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final ImageView iconFour;

    @NonNull
    public final ImageView iconFive;

    @NonNull
    public final ImageView iconSix;

    @NonNull
    public final ImageView iconSeven;

    @NonNull
    public final ImageView iconEight;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView valueOne;

    @NonNull
    public final TextView valueTwo;

    @NonNull
    public final TextView valueThree;

    @NonNull
    public final LinearLayout valueLayout;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView headingText;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView footerOne;

    @NonNull
    public final TextView footerTwo;

    @NonNull
    public final TextView footerThree;

    @NonNull
    public final TextView footerFour;

    @NonNull
    public final TextView footerFive;

    /**
     * Set through the subclass's setViewModel; this class has no getter, so subclasses read it
     * directly.
     */
    protected RescheduleViewModel viewModel;

    /**
     * Arguments are matched by position, not by name; since many share a type, swapping two of the
     * same type still compiles but binds the wrong view, so the order must follow the subclass's
     * casts exactly.
     */
    protected OrderDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
          TextView statusTextView,
          LinearLayout rootLayout, Button retryButton, View divider, ImageView statusImageView,
          TextView titleTextView, TextView titleSubtitle, ImageView addressImageView,
          TextView addressTitleTextView, TextView addressTextView, ImageView footerIconTwo,
          ImageView footerIconOne, ImageView headerIconThree, ImageView iconFour,
          ImageView secondaryIconOne, ImageView iconFive, ImageView secondaryIconTwo,
          ImageView secondaryIconThree, ImageView iconSix, ImageView iconSeven, ImageView iconEight,
          View footerDivider,
          TextView headlineTextView, LinearLayout layoutContainer, TextView captionOne,
          TextView valueOne, TextView valueTwo, TextView valueThree, LinearLayout valueContainer,
          Barrier mainBarrier, ImageView statusImage, SwipeRefreshLayout intermediateRefresh,
          RelativeLayout secondaryLayoutContainer, Button grayButton, TextView headingTextView,
          TextView captionTwo, LinearLayout grayFooterLayoutContainer, TextView footerOne,
          TextView footerTwo, TextView footerTextThree, TextView footerTextCaption,
          TextView footerTextFour, TextView footerTextFive, View footerOneTopDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.divider = divider;
        // Field names differ from parameter names: iconOne receives statusImageView, titleOne
        // titleTextView and subtitleOne titleSubtitle.
        this.iconOne = statusImageView;
        this.titleOne = titleTextView;
        this.subtitleOne = titleSubtitle;
        // The second group comes from the address views: iconTwo, titleTwo and subtitleTwo take
        // addressImageView, addressTitleTextView and addressTextView.
        this.iconTwo = addressImageView;
        this.titleTwo = addressTitleTextView;
        this.subtitleTwo = addressTextView;
        // iconThree takes headerIconThree, not the footer or secondary icons passed before it in
        // the list.
        this.iconThree = headerIconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        // valueText holds the headline view and detailsLayout holds the layoutContainer argument.
        this.valueText = headlineTextView;
        this.detailsLayout = layoutContainer;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueLayout = valueContainer;
        // refreshLayout is the SwipeRefreshLayout passed as intermediateRefresh, and actionButton
        // on the next line is grayButton.
        this.refreshLayout = intermediateRefresh;
        this.actionButton = grayButton;
        this.headingText = headingTextView;
        // captionText takes captionTwo and footerLayout takes grayFooterLayoutContainer.
        this.captionText = captionTwo;
        this.footerLayout = grayFooterLayoutContainer;
        this.footerOne = footerOne;
        this.footerTwo = footerTwo;
        // footerThree, footerFour and footerFive take footerTextThree, footerTextFour and
        // footerTextFive; footerTextCaption sits between the third and fourth in the parameter
        // list.
        this.footerThree = footerTextThree;
        this.footerFour = footerTextFour;
        this.footerFive = footerTextFive;
    }

    /**
     * The implementing binding decides how the model is stored in viewModel and which views it
     * refreshes.
     */
    public abstract void setViewModel(@Nullable RescheduleViewModel viewModel);

}
