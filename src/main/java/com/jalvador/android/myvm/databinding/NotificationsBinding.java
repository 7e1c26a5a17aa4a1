/*
 * Abstract data-binding holder for a bill/notification screen layout. The constructor passes the
 * binding component, root view and local field count to ViewDataBinding, stores the views a
 * concrete subclass passes in, and links four nested layout bindings to this one as contained
 * bindings. Five protected variables hold the data for the layout; each is written only through an
 * abstract setter that a subclass implements. No getters are declared, so only subclasses read
 * those values.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.model.notification.VMNotification;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.billing.ui.BillViewModel;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;

public abstract class NotificationsBinding extends ViewDataBinding {

    // data holders
    public final CreditDetailsBinding header;
    /**
     * Each of these five fields starts at its Java default (null, or false for loading) and
     * changes only when a subclass's setter stores the value.
     */
    protected VMNotification notification;
    protected MyBillFragment.BillActions filterState;
    protected boolean loading;
    protected RecentChargesCallback sortOrder;
    protected BillViewModel filterOptions;

    // views
    public final StatementBinding statementContent;
    public final CarouselView carousel;
    public final View divider;
    public final Button actionButton;
    public final RadioGroup optionGroup;
    public final ServiceDetailsBinding footer;
    public final RecentChargesBinding emptyState;
    public final RelativeLayout contentContainer;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final ImageView iconView;
    public final FrameLayout progressContainer;
    public final TextView titleText;
    public final LoadingAnimationView loadingView;
    public final View separator;
    public final TextView subtitleText;
    public final FrameLayout filterContainer;
    public final NestedScrollView scrollView;
    public final RelativeLayout sortContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final RelativeLayout notificationContainer;

    /**
     * Views arrive already resolved by the subclass, in the order of this parameter list, which
     * differs from the order of the field declarations, so a subclass must match arguments to
     * parameter positions rather than to field order.
     */
    protected NotificationsBinding(Object bindingComponent, View root, int localFieldCount
        , LoadingAnimationView loadingView
        , NestedScrollView scrollView
        , TextView myProductSectionTitle
        , ImageView myProductSectionArrowIcon
        , CarouselView carousel
        , CreditDetailsBinding header
        , FrameLayout progressContainer
        , View divider
        , ServiceDetailsBinding footer
        , RecentChargesBinding emptyState
        , RelativeLayout contentContainer
        , Button primaryButton
        , Button secondaryButton
        , StatementBinding statementContent
        , ImageView notificationIcon
        , View separator
        , FrameLayout filterContainer
        , RelativeLayout sortContainer
        , ImageView iconView
        , TextView titleText
        , TextView subtitleText
        , Button actionButton
        , RadioGroup optionGroup
        , SwipeRefreshLayout refreshLayout
        , RelativeLayout notificationContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.loadingView = loadingView;
        this.scrollView = scrollView;
        this.carousel = carousel;
        this.header = header;
        // Registering a nested binding as contained makes this binding its containing binding, so
        // that a rebind request from the nested binding is forwarded up to this one; header,
        // footer, emptyState and statementContent each get this call right after being stored.
        setContainedBinding(this.header);
        this.progressContainer = progressContainer;
        this.divider = divider;
        this.footer = footer;
        setContainedBinding(this.footer);
        this.emptyState = emptyState;
        setContainedBinding(this.emptyState);
        this.contentContainer = contentContainer;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.statementContent = statementContent;
        setContainedBinding(this.statementContent);
        this.separator = separator;
        this.filterContainer = filterContainer;
        this.sortContainer = sortContainer;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.optionGroup = optionGroup;
        this.refreshLayout = refreshLayout;
        this.notificationContainer = notificationContainer;
    }

    /**
     * Each setter is implemented by a subclass, which is expected to store the value in the
     * matching protected field and schedule a rebind.
     */
    public abstract void setNotification(VMNotification notification);
    public abstract void setFilterState(MyBillFragment.BillActions filterState);
    /**
     * Takes a primitive boolean, so unlike the other four variables it can never be null and reads
     * as false until first set.
     */
    public abstract void setLoading(boolean loading);
    public abstract void setSortOrder(RecentChargesCallback sortOrder);

    public abstract void setFilterOptions(BillViewModel filterOptions);
}
