/*
 * Holds the view references of the dashboard screen and its service status view model, for a
 * subclass to fill in and bind. Two nested bindings, one for the header and one for the footer,
 * are registered as contained bindings so that they are rebound along with this one.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.myvm.servicestatus.ServiceStatusViewModel;

public abstract class DashboardBinding extends ViewDataBinding {
    protected ServiceStatusViewModel viewModel;
    public final OutageBaseBinding headerBinding;
    public final Button reloadButton;
    public final View offlineView;
    // The name the service status screen brings this overlay to the front by.
    public final View refreshOverlay;
    public final CarouselView carousel;
    public final RadioGroup tabGroup;
    public final NestedScrollView scrollView;
    public final FrameLayout contentFrame;
    public final FrameLayout emptyFrame;
    public final SwipeRefreshLayout refreshLayout;
    public final ConstraintLayout rootConstraint;
    public final TextView titleText;
    public final OutageBaseBinding footerBinding;

    /**
     * leftPanel, badgeIcon, statusIcon, noticeIcon, noticeText and subtitleText are received but
     * kept in no field, so they cannot be reached through this binding.
     */
    protected DashboardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , OutageBaseBinding headerBinding
        , Button reloadButton
        , ConstraintLayout leftPanel
        , ImageView badgeIcon
        , ImageView statusIcon
        , View offlineView
        , CarouselView carousel
        , RadioGroup tabGroup
        , NestedScrollView scrollView
        , FrameLayout contentFrame
        , ImageView noticeIcon
        , TextView noticeText
        , FrameLayout emptyFrame
        , SwipeRefreshLayout refreshLayout
        , ConstraintLayout rootConstraint
        , TextView subtitleText
        , TextView titleText
        , OutageBaseBinding footerBinding
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        // setContainedBinding makes the nested binding forward its rebind requests to this one, so
        // both update in the same pass.
        setContainedBinding(this.headerBinding);
        this.reloadButton = reloadButton;
        this.offlineView = offlineView;
        // Both fields point to the same view object.
        this.refreshOverlay = offlineView;
        this.carousel = carousel;
        this.tabGroup = tabGroup;
        this.scrollView = scrollView;
        this.contentFrame = contentFrame;
        this.emptyFrame = emptyFrame;
        this.refreshLayout = refreshLayout;
        this.rootConstraint = rootConstraint;
        this.titleText = titleText;
        this.footerBinding = footerBinding;
        setContainedBinding(this.footerBinding);
    }

    public abstract void setViewModel(ServiceStatusViewModel viewModel);
}
