package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvador.android.myvm.servicestatus.ServiceStatusViewModel;

/**
 * Abstract binding for the recent-charges bill card. A subclass provides setViewModel and keeps
 * mViewModel up to date.
 */
public abstract class FragmentDiagnoseBinding extends ViewDataBinding {

    /**
     * This is set only through setViewModel in a subclass. It is null until that is called.
     */
    protected ServiceStatusViewModel mViewModel;
    
    // holding views with ids
    public final ImageView mBillIcon;
    public final Button mActionButton;
    public final LottieAnimationView mLoadingView;
    public final PhoneNumbersBinding mChargesContainer;
    public final RelativeLayout mDetailsLayout;
    public final TextView mBillTitle;
    public final TextView mBillDate;
    public final TextView mBillAmount;
    public final TextView mBillStatus;
    public final Button mPaymentButton;
    public final Button mSecondaryButton;
    public final ImageView mHeaderIcon;
    public final TextView mHeaderText;
    public final ImageView mChevron;
    public final TextView mAmountText;
    public final RelativeLayout mChargesLayout;
    public final TextView mChargesTitle;
    public final ImageView mChargesIcon;
    

    protected FragmentDiagnoseBinding(Object bindingComponent, View root, int mLocalFieldCount
        , ImageView billIcon
        , Button actionButton
        , LinearLayout billHeader
        , TextView billHeaderTitle
        , ImageView billHeaderImage
        , LottieAnimationView loadingView
        , PhoneNumbersBinding chargesContainer
        , RelativeLayout detailsLayout
        , TextView billTitle
        , TextView billDate
        , TextView billAmount
        , FrameLayout billContainer
        , View billContainerDivider
        , TextView billStatus
        , Button paymentButton
        , View statusDivider
        , TextView viewBills
        , TextView viewBillsLabel
        , ImageView billRightArrow
        , ImageView billLeftArrow
        , View arrowsDivider
        , Button secondaryButton
        , ImageView headerIcon
        , TextView headerText
        , ImageView chevron
        , TextView amountText
        , RelativeLayout chargesLayout
        , TextView chargesTitle
        , ImageView chargesIcon
        , FrameLayout bill
    ) {
        // The constructor accepts more views than it keeps. billHeader and its title and image,
        // billContainer, the dividers, the view-bills texts, the arrows and bill are not stored.
        // They can only be reached through the root view.
        super(bindingComponent, root, mLocalFieldCount);
        this.mBillIcon = billIcon;
        this.mActionButton = actionButton;
        this.mLoadingView = loadingView;
        this.mChargesContainer = chargesContainer;
        // The included binding is registered with this one, so its pending bindings run when this
        // binding executes. This must come after the field assignment, because the registered
        // binding is read from that field.
        setContainedBinding(this.mChargesContainer);
        this.mDetailsLayout = detailsLayout;
        this.mBillTitle = billTitle;
        this.mBillDate = billDate;
        this.mBillAmount = billAmount;
        this.mBillStatus = billStatus;
        this.mPaymentButton = paymentButton;
        this.mSecondaryButton = secondaryButton;
        this.mHeaderIcon = headerIcon;
        this.mHeaderText = headerText;
        this.mChevron = chevron;
        this.mAmountText = amountText;
        this.mChargesLayout = chargesLayout;
        this.mChargesTitle = chargesTitle;
        this.mChargesIcon = chargesIcon;
    }

    public abstract void setViewModel(ServiceStatusViewModel ViewModel);


}
