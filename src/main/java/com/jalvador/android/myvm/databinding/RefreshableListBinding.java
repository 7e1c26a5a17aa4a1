/*
 * Abstract binding base for a swipe-to-refresh home layout. The constructor receives its views by
 * position, stores them in public final fields for callers, and passes the binding component, root
 * and observed-field count to ViewDataBinding. A concrete subclass implements setLoading and
 * setViewModel, with mLoading and mViewModel as the protected fields for those values.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel;

@SuppressWarnings("deprecation")
public abstract class RefreshableListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final FrameLayout retryFrame;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final FrameLayout progressFrame;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final LinearLayout detailsContainer;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final RelativeLayout bottomContainer;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final LoadingAnimationView loadingAnimation;

    @NonNull
    public final RelativeLayout buttonContainer;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final RelativeLayout emptyContainer;

    @NonNull
    public final RelativeLayout toolbarContainer;
    // The name the home screen animates the top curve's height by.
    public final RelativeLayout topCurveLayout;

    @NonNull
    public final LinearLayout dataContainer;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final RelativeLayout overlayContainer;

    @NonNull
    public final TextView titleText;

    /**
     * This class never reads mLoading or mViewModel itself; they are there for the subclass that
     * implements the setters.
     */
    protected boolean mLoading;

    protected HomeViewModel mViewModel;

    /**
     * Arguments are matched only by position, so a subclass must pass the views in exactly this
     * order. Two neighbouring parameters of the same type, if swapped, would still compile and
     * bind the wrong views.
     */
    protected RefreshableListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout rootFrame
        , RelativeLayout rootLayout
        , ImageView iconView
        , TextView footerText
        , TextView labelText
        , ImageView labelIcon
        , FrameLayout retryFrame
        , ImageView frameIcon
        , TextView summaryText
        , ImageView statusIcon
        , FrameLayout progressFrame
        , TextView subtitleText
        , LinearLayout listContainer
        , TextView captionText
        , LinearLayout detailsContainer
        , TextView messageText
        , LinearLayout innerContainer
        , TextView innerTitle
        , TextView innerSubtitle
        , TextView headerText
        , RelativeLayout bottomContainer
        , ImageView rowIcon
        , TextView timeText
        , LoadingAnimationView loadingAnimation
        , RelativeLayout buttonContainer
        , LinearLayout footerContainer
        , RelativeLayout headerContainer
        , RelativeLayout emptyContainer
        , ImageView arrowIcon
        , RelativeLayout toolbarContainer
        , LinearLayout dataContainer
        , SwipeRefreshLayout refreshLayout
        , TextView valueText
        , ImageView contentIcon
        , FrameLayout contentFrame
        , TextView actionText
        , Button confirmButton
        , RelativeLayout overlayContainer
        , TextView titleText
        , TextView trailingText) {
        // The views are assigned after super returns; the fields are final, so each stays fixed
        // for the binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.footerText = footerText;
        this.retryFrame = retryFrame;
        this.summaryText = summaryText;
        this.statusIcon = statusIcon;
        this.progressFrame = progressFrame;
        this.subtitleText = subtitleText;
        this.listContainer = listContainer;
        this.captionText = captionText;
        this.detailsContainer = detailsContainer;
        this.messageText = messageText;
        this.headerText = headerText;
        this.bottomContainer = bottomContainer;
        this.timeText = timeText;
        this.loadingAnimation = loadingAnimation;
        this.buttonContainer = buttonContainer;
        this.footerContainer = footerContainer;
        this.headerContainer = headerContainer;
        this.emptyContainer = emptyContainer;
        this.toolbarContainer = toolbarContainer;
        // topCurveLayout receives the same object as toolbarContainer, so anything done through
        // either name, such as changing the height, acts on one view.
        this.topCurveLayout = toolbarContainer;
        this.dataContainer = dataContainer;
        this.refreshLayout = refreshLayout;
        this.valueText = valueText;
        this.contentFrame = contentFrame;
        this.actionText = actionText;
        this.confirmButton = confirmButton;
        this.overlayContainer = overlayContainer;
        this.titleText = titleText;
    }

    /**
     * The subclass decides how these values reach the views; nothing in this class triggers a
     * rebind.
     */
    public abstract void setLoading(boolean isLoading);
    public abstract void setViewModel(HomeViewModel viewModel);
}
