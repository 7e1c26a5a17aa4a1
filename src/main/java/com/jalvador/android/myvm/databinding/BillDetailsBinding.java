/*
 * Abstract binding for the bill details screen, holding the bill list, collapsing app bar, header,
 * bill text views, avatar and loading animation views, plus three bound variables. A concrete
 * subclass implements the abstract setters to fill the protected fields. The getters return
 * whatever was last stored there, so before any assignment they yield null, null and false.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.charges.BillingSummaryViewModel;
import com.jalvador.android.myvm.charges.ChargesViewModel;
import com.jalvador.android.myvm.views.mybill.RoundImageView;

public abstract class BillDetailsBinding extends ViewDataBinding {

    public final RecyclerView billList;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final FrameLayout headerLayout;
    public final TextView headerTitle;
    public final ImageView headerIcon;
    public final RelativeLayout headerContainer;
    public final TextView billAmountText;
    public final TextView billDateText;
    public final TextView billStatusText;
    public final TextView billDueText;
    public final RoundImageView avatarImage;
    public final LoadingAnimationView loadingView;
    // variables
    protected BillingSummaryViewModel viewModel;
    /**
     * Read back through getLoading, so the accessor pair for this field is setLoading and
     * getLoading rather than a name matching the field.
     */
    protected boolean isLoading;
    protected ChargesViewModel billSummaryViewModel;

    /**
     * Each view argument comes from the array a concrete binding builds with mapBindings, as the
     * Impl classes in this package do, and localFieldCount goes to ViewDataBinding as the number
     * of observable slots the subclass tracks.
     */
    protected BillDetailsBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView billList
        , AppBarLayout appBar
        , CollapsingToolbarLayout collapsingToolbar
        , FrameLayout headerLayout
        , TextView headerTitle
        , TextView headerSubtitle
        , Toolbar toolbar
        , ImageView headerIcon
        , RelativeLayout headerContainer
        , TextView billAmountText
        , TextView billDetailsText
        , TextView billNoteText
        , TextView billDateText
        , TextView billStatusText
        , TextView billDueText
        , RoundImageView avatarImage
        , TextView loadingCaption
        , LoadingAnimationView loadingView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.billList = billList;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.headerIcon = headerIcon;
        this.headerContainer = headerContainer;
        this.billAmountText = billAmountText;
        this.billDateText = billDateText;
        this.billStatusText = billStatusText;
        this.billDueText = billDueText;
        this.avatarImage = avatarImage;
        this.loadingView = loadingView;
    }


    /**
     * getViewModel returns the viewModel field, not necessarily the last argument passed here; the
     * two agree only when an implementation assigns the field.
     */
    public abstract void setViewModel(@Nullable BillingSummaryViewModel ViewModel);


    public abstract void setLoading(boolean Loading);


    public abstract void setBillSummaryViewModel(@Nullable ChargesViewModel BillSummaryViewModel);

    /**
     * These getters read the fields directly and neither trigger a rebind nor flush pending
     * bindings.
     */
    public ChargesViewModel getBillSummaryViewModel() {
        return billSummaryViewModel;
    }

    public BillingSummaryViewModel getViewModel() {
        return viewModel;
    }

    public boolean getLoading() {
        return isLoading;
    }
}
