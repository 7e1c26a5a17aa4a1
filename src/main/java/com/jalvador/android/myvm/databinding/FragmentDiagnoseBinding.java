/*
 * Holds typed references to the views of the diagnose screen and to the DiagnoseViewModel bound to
 * it, and leaves the variable setter to a subclass. The protected constructor receives the views
 * by position and hands the component, root and observable-slot count to ViewDataBinding. It keeps
 * a subset of the views in public final fields under its own names and registers the included
 * phone-numbers layout as a child binding. getViewModel only returns what an implementation has
 * put in mViewModel.
 */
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
import com.jalvador.android.myvm.servicestatus.DiagnoseViewModel;

public abstract class FragmentDiagnoseBinding extends ViewDataBinding {

    /**
     * Null until an implementation of setViewModel assigns it; getViewModel reads this field
     * directly.
     */
    protected DiagnoseViewModel mViewModel;
    
    // holding views with ids
    public final ImageView mBillIcon;
    public final Button mActionButton;
    public final LottieAnimationView diagnoseLoadingTest;
    public final PhoneNumbersBinding diagnoseMultiplePhoneContainer;
    public final RelativeLayout diagnoseStep1BottomWarning;
    public final TextView diagnoseStep1Text1;
    public final TextView diagnoseStep1Text2;
    public final TextView mBillAmount;
    public final TextView footerStep3Secondary;
    public final Button goToServiceBtn;
    public final Button startTestBtn;
    public final ImageView step1CompleteIv;
    public final TextView step1Iv;
    public final ImageView step2CompleteIv;
    public final TextView step2Iv;
    public final RelativeLayout mChargesLayout;
    public final TextView step3Iv;
    public final ImageView mChargesIcon;
    public final TextView diagnoseStep1Text3;
    public final Button cancelTestBtn;
    public final TextView step3Footer;
    public final ImageView step3ResultIcon;
    

    /**
     * Parameters are matched by position, not by name. Twelve of them are accepted but not kept:
     * billHeader, billHeaderTitle, billHeaderImage, billContainer, billContainerDivider,
     * statusDivider, viewBills, viewBillsLabel, billRightArrow, billLeftArrow, arrowsDivider and
     * bill. The other twenty-two fill the public fields, often under a different name, for example
     * billDate becomes diagnoseStep1Text2 and secondaryButton becomes startTestBtn.
     */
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
        , TextView diagnoseStep1Text3
        , Button cancelTestBtn
        , TextView step3Footer
        , ImageView step3ResultIcon
    ) {
        super(bindingComponent, root, mLocalFieldCount);
        this.mBillIcon = billIcon;
        this.mActionButton = actionButton;
        this.diagnoseLoadingTest = loadingView;
        this.diagnoseMultiplePhoneContainer = chargesContainer;
        // Marks the nested PhoneNumbersBinding as contained in this one, so the library drives its
        // rebinds through this parent binding instead of scheduling them on their own.
        setContainedBinding(this.diagnoseMultiplePhoneContainer);
        this.diagnoseStep1BottomWarning = detailsLayout;
        this.diagnoseStep1Text1 = billTitle;
        this.diagnoseStep1Text2 = billDate;
        this.mBillAmount = billAmount;
        this.footerStep3Secondary = billStatus;
        this.goToServiceBtn = paymentButton;
        this.startTestBtn = secondaryButton;
        this.step1CompleteIv = headerIcon;
        this.step1Iv = headerText;
        this.step2CompleteIv = chevron;
        this.step2Iv = amountText;
        this.mChargesLayout = chargesLayout;
        this.step3Iv = chargesTitle;
        this.mChargesIcon = chargesIcon;
        this.diagnoseStep1Text3 = diagnoseStep1Text3;
        this.cancelTestBtn = cancelTestBtn;
        this.step3Footer = step3Footer;
        this.step3ResultIcon = step3ResultIcon;
    }

    /**
     * The setter is abstract, so getViewModel can only return a non-null value after a subclass
     * stores the argument in mViewModel.
     */
    public abstract void setViewModel(DiagnoseViewModel ViewModel);

    public DiagnoseViewModel getViewModel() {
        return mViewModel;
    }


}
