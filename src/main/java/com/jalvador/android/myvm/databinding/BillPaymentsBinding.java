/*
 * Binds the bill and payments layout to a BillViewModel, held as the content view model, and to a
 * MyBillFragment.BillActions object, held as the details view model. The constructor maps the view
 * tree into a 69-slot array, passes most views to the superclass, keeps the rest as fields, and
 * builds eleven ClickListener objects that call back into onItemClick by id. When one of the view
 * model's ten registered observables changes, a low bit is set in mDirtyFlags. executeBindings
 * then takes and clears both dirty words under the lock. It re-reads only the observables whose
 * bits are set and derives visibilities and texts, mostly from the first customer statement. It
 * writes them to views and runs the four included bindings. Clicks go through onItemClick to the
 * actions object, which is read at click time.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.billing.ui.BillViewModel;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.model.billing.AccountBalance;
import com.jalvador.android.myvm.model.billing.Amount;
import com.jalvador.android.myvm.model.billing.AppliedCharge;
import com.jalvador.android.myvm.model.billing.ChargeSummary;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.model.billing.MyBillResponse;

import java.util.List;

/**
 * Extends ServiceDetailsBinding, which declares the shared view fields and the mContentViewModel
 * and mDetailsViewModel variables used here. It implements the click callback so that every
 * ClickListener built in the constructor calls onItemClick with its own id.
 */
public class BillPaymentsBinding extends ServiceDetailsBinding implements com.jalvador.android.myvm.click.ClickListener.ItemClickCallback {

    /**
     * Records, for each parent slot that contains included layouts, the slot each child binding
     * lands in and the layout resource it inflates. mapBindings reads this to create the child
     * bindings.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for 69 slots, the same count passed to mapBindings. Every index the constructor
        // reads from the bindings array therefore falls between 0 and 68.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(69);
        // Slot 1 contains two includes: the thanks layout, bound into slot 37 and kept as
        // thanksView, and bill_row, bound into slot 38 and kept as billRowView.
        sIncludes.setIncludes(1, 
            new String[] {"thanks", "bill_row"},
            new int[] {37, 38},
            new int[] {com.jalvador.myvm.R.layout.thanks,
                com.jalvador.myvm.R.layout.bill_row});
        // Slot 5 includes payments_list into slot 39, which the constructor keeps as
        // paymentsListViewTwo.
        sIncludes.setIncludes(5, 
            new String[] {"payments_list"},
            new int[] {39},
            new int[] {com.jalvador.myvm.R.layout.payments_list});
        // Slot 14, the paymentsSection layout, includes payments_list into slot 40, which the
        // constructor keeps as paymentsListView.
        sIncludes.setIncludes(14, 
            new String[] {"payments_list"},
            new int[] {40},
            new int[] {com.jalvador.myvm.R.layout.payments_list});
        // Views that have an id but no binding expression of their own. mapBindings puts them in
        // slots 41 to 68 so that the superclass can hold them as fields without a lookup.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvador.myvm.R.id.latest_bill_container, 41);
        sViewsWithIds.put(com.jalvador.myvm.R.id.bill_bal, 42);
        sViewsWithIds.put(com.jalvador.myvm.R.id.bill_bal_down, 43);
        sViewsWithIds.put(com.jalvador.myvm.R.id.partial_payment_made, 44);
        sViewsWithIds.put(com.jalvador.myvm.R.id.payments_total_label, 45);
        sViewsWithIds.put(com.jalvador.myvm.R.id.payments_top_separator, 46);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_indicators, 47);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_circle, 48);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_line, 49);
        sViewsWithIds.put(com.jalvador.myvm.R.id.cal_received_icon, 50);
        sViewsWithIds.put(com.jalvador.myvm.R.id.payment_received, 51);
        sViewsWithIds.put(com.jalvador.myvm.R.id.payments_tot, 52);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_payments_since_last_bill_ic, 53);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_ring, 54);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pink_bottom_line, 55);
        sViewsWithIds.put(com.jalvador.myvm.R.id.dd_payments_down, 56);
        sViewsWithIds.put(com.jalvador.myvm.R.id.dd_payments_expanding_section, 57);
        sViewsWithIds.put(com.jalvador.myvm.R.id.cal_icon, 58);
        sViewsWithIds.put(com.jalvador.myvm.R.id.cal_icon_two, 59);
        sViewsWithIds.put(com.jalvador.myvm.R.id.payment_due, 60);
        sViewsWithIds.put(com.jalvador.myvm.R.id.pay_now_bang, 61);
        sViewsWithIds.put(com.jalvador.myvm.R.id.have_query_first_separator, 62);
        sViewsWithIds.put(com.jalvador.myvm.R.id.new_customer_have_a_query_icon, 63);
        sViewsWithIds.put(com.jalvador.myvm.R.id.have_query_red_arrow_iv, 64);
        sViewsWithIds.put(com.jalvador.myvm.R.id.have_query_second_separator, 65);
        sViewsWithIds.put(com.jalvador.myvm.R.id.understanding_my_bill_icon, 66);
        sViewsWithIds.put(com.jalvador.myvm.R.id.have_a_query_icon, 67);
        sViewsWithIds.put(com.jalvador.myvm.R.id.bill_history_icon, 68);
    }
    // views
    private final com.jalvador.android.myvm.databinding.ThankYouBaseBinding thanksView;
    /**
     * Views below are kept only by this class; the superclass holds the rest. Each one gets a
     * visibility or a text from executeBindings.
     */
    private final android.widget.TextView paymentDateText;
    /**
     * Receives the first customer statement and the latest bill date whenever response data is
     * recomputed. Its total text and colour are set only on a full invalidate.
     */
    private final com.jalvador.android.myvm.databinding.AccountTotalBinding billRowView;
    private final android.widget.LinearLayout billBalanceContainer;
    private final android.widget.TextView billBalanceDownLabel;
    private final android.widget.LinearLayout paymentsSection;
    /**
     * Included payments list from slot 40, inside paymentsSection. It gets the same ChargeSummary
     * as paymentsListViewTwo on every response-driven pass.
     */
    private final com.jalvador.android.myvm.databinding.ChargeSummaryBinding paymentsListView;
    private final android.widget.TextView dueAmountText;
    private final android.widget.LinearLayout pinkIndicatorContainer;
    private final android.widget.TextView paymentDueText;
    private final android.widget.RelativeLayout billHistoryContainer;
    /**
     * Pink progress bars used only through their visibility: pinkCircleProgress follows
     * payEnabled, while pinkRingProgress and pinkPaymentProgress follow the owing and not-owing
     * results.
     */
    private final androidx.core.widget.ContentLoadingProgressBar pinkCircleProgress;
    private final androidx.core.widget.ContentLoadingProgressBar pinkRingProgress;
    private final android.widget.TextView partialPaymentText;
    private final androidx.core.widget.ContentLoadingProgressBar pinkPaymentProgress;
    private final android.widget.RelativeLayout queryContainer;
    private final android.widget.RelativeLayout queryArrowContainer;
    /**
     * Included payments list from slot 39, inside the slot 5 layout. It shows the same payment
     * summary as paymentsListView.
     */
    private final com.jalvador.android.myvm.databinding.ChargeSummaryBinding paymentsListViewTwo;
    private final android.widget.TextView ddPaymentsText;
    private final android.widget.LinearLayout ddPaymentsSection;
    private final android.widget.TextView billAmountText;
    private final android.widget.RelativeLayout latestBillContainer;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Listeners are created once in the constructor and attached to views only during a pass that
     * carries the full-invalidate bit 0x1000.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    /**
     * In the first dirty word, bits 0x1 to 0x200 follow observable ids 0 to 9, 0x400 marks a new
     * actions object, 0x800 a new content view model and 0x1000 a full invalidate. Higher bits are
     * set only on the local copy inside executeBindings, to record outcomes. The starting value of
     * -1 is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * The second word is only ever set to a constant or cleared in the code shown, and
     * hasPendingBindings checks it next to the first. Its outcome bits live on the local copy
     * inside executeBindings.
     */
    private long mDirtyFlags2 = -1L;

    /**
     * mapBindings walks the root's view tree and fills the 69-slot array from the bound views'
     * tags, sIncludes and sViewsWithIds. The private constructor then casts each slot to its
     * expected type.
     */
    public BillPaymentsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    private BillPaymentsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable ids this binding can register. It matches cases 0 to
        // 9 in onFieldChange and the ids passed to updateRegistration in executeBindings.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.ImageView) bindings[68]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[29]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.ImageView) bindings[67]
            , (android.view.View) bindings[62]
            , (android.widget.ImageView) bindings[64]
            , (android.view.View) bindings[65]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[27]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[51]
            , (android.view.View) bindings[46]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[45]
            , (android.view.View) bindings[55]
            , (android.view.View) bindings[48]
            , (android.widget.LinearLayout) bindings[47]
            , (android.view.View) bindings[49]
            , (android.widget.LinearLayout) bindings[53]
            , (android.view.View) bindings[54]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.Button) bindings[32]
            , (android.widget.Button) bindings[26]
        );
        // Checks at construction that the DataBindingComponent offers the MyBillFragment
        // companion. executeBindings calls getMyBillFragmentCompanion on it to set the footer's
        // bottom padding, so a missing component surfaces here rather than at the first bind.
        this.ensureBindingComponentIsNotNull(com.jalvador.android.myvm.billing.ui.MyBillFragment.Companion.class);
        // Clearing the tag of each bound view removes the marker mapBindings used to find it,
        // leaving the tag free for other uses.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        this.headerContainer.setTag(null);
        this.secondaryContainer.setTag(null);
        this.primaryContainer.setTag(null);
        this.dateText.setTag(null);
        this.infoContainer.setTag(null);
        this.codeText.setTag(null);
        this.bannerContainer.setTag(null);
        this.noteText.setTag(null);
        this.footerContainer.setTag(null);
        this.buttonRow.setTag(null);
        this.cancelButton.setTag(null);
        this.thanksView = (com.jalvador.android.myvm.databinding.ThankYouBaseBinding) bindings[37];
        // setContainedBinding registers each included binding as a child of this one.
        // executeBindings later sets the child's variables and runs its pending bindings.
        this.setContainedBinding(this.thanksView);
        this.paymentDateText = (android.widget.TextView) bindings[10];
        this.paymentDateText.setTag(null);
        this.billRowView = (com.jalvador.android.myvm.databinding.AccountTotalBinding) bindings[38];
        this.setContainedBinding(this.billRowView);
        this.billBalanceContainer = (android.widget.LinearLayout) bindings[11];
        this.billBalanceContainer.setTag(null);
        this.billBalanceDownLabel = (android.widget.TextView) bindings[12];
        this.billBalanceDownLabel.setTag(null);
        this.paymentsSection = (android.widget.LinearLayout) bindings[14];
        this.paymentsSection.setTag(null);
        this.paymentsListView = (com.jalvador.android.myvm.databinding.ChargeSummaryBinding) bindings[40];
        this.setContainedBinding(this.paymentsListView);
        this.dueAmountText = (android.widget.TextView) bindings[15];
        this.dueAmountText.setTag(null);
        this.pinkIndicatorContainer = (android.widget.LinearLayout) bindings[16];
        this.pinkIndicatorContainer.setTag(null);
        this.paymentDueText = (android.widget.TextView) bindings[17];
        this.paymentDueText.setTag(null);
        this.billHistoryContainer = (android.widget.RelativeLayout) bindings[20];
        this.billHistoryContainer.setTag(null);
        this.pinkCircleProgress = (androidx.core.widget.ContentLoadingProgressBar) bindings[24];
        this.pinkCircleProgress.setTag(null);
        this.pinkRingProgress = (androidx.core.widget.ContentLoadingProgressBar) bindings[25];
        this.pinkRingProgress.setTag(null);
        this.partialPaymentText = (android.widget.TextView) bindings[3];
        this.partialPaymentText.setTag(null);
        this.pinkPaymentProgress = (androidx.core.widget.ContentLoadingProgressBar) bindings[31];
        this.pinkPaymentProgress.setTag(null);
        this.queryContainer = (android.widget.RelativeLayout) bindings[33];
        this.queryContainer.setTag(null);
        this.queryArrowContainer = (android.widget.RelativeLayout) bindings[34];
        this.queryArrowContainer.setTag(null);
        this.paymentsListViewTwo = (com.jalvador.android.myvm.databinding.ChargeSummaryBinding) bindings[39];
        this.setContainedBinding(this.paymentsListViewTwo);
        this.ddPaymentsText = (android.widget.TextView) bindings[6];
        this.ddPaymentsText.setTag(null);
        this.ddPaymentsSection = (android.widget.LinearLayout) bindings[7];
        this.ddPaymentsSection.setTag(null);
        this.billAmountText = (android.widget.TextView) bindings[8];
        this.billAmountText.setTag(null);
        this.latestBillContainer = (android.widget.RelativeLayout) bindings[9];
        this.latestBillContainer.setTag(null);
        this.contentContainer.setTag(null);
        this.listContainer.setTag(null);
        this.totalText.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        // Stores this binding on the root view so that the data binding library can find the
        // binding again from that view.
        setRootTag(root);
        // listeners
        mCallback11 = new com.jalvador.android.myvm.click.ClickListener(this, 11);
        mCallback2 = new com.jalvador.android.myvm.click.ClickListener(this, 2);
        mCallback3 = new com.jalvador.android.myvm.click.ClickListener(this, 3);
        mCallback9 = new com.jalvador.android.myvm.click.ClickListener(this, 9);
        mCallback10 = new com.jalvador.android.myvm.click.ClickListener(this, 10);
        mCallback6 = new com.jalvador.android.myvm.click.ClickListener(this, 6);
        mCallback8 = new com.jalvador.android.myvm.click.ClickListener(this, 8);
        mCallback7 = new com.jalvador.android.myvm.click.ClickListener(this, 7);
        mCallback1 = new com.jalvador.android.myvm.click.ClickListener(this, 1);
        mCallback4 = new com.jalvador.android.myvm.click.ClickListener(this, 4);
        mCallback5 = new com.jalvador.android.myvm.click.ClickListener(this, 5);
        // Sets only the full-invalidate bit and schedules the first pass. That pass attaches
        // listeners, sets the constant strings and computes every value.
        invalidateAll();
    }

    /**
     * Observable id 4. ObservableBoolean and ObservableField report a new value with field id 0.
     * Only that case marks bit 0x10 and returns true, which makes the binding schedule a rebind;
     * any other id returns false and leaves the flags alone.
     */
    private boolean onChangePayEnabled(androidx.databinding.ObservableBoolean BillViewModelPayEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 5; marks bit 0x20, which the due amount block reads to set the footer
     * container's visibility.
     */
    private boolean onChangeDueAmountVisibility(androidx.databinding.ObservableBoolean BillViewModelDueAmountVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 6; marks bit 0x40, which leads to the companion's setBottomPadding call for
     * the footer.
     */
    private boolean onChangeIbanVisibility(androidx.databinding.ObservableBoolean BillViewModelIbanVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 7; marks bit 0x80. The view-bill-enabled block reads this bit under a mask
     * that also holds the response and auto pay bits, because the progress bars combine all three.
     */
    private boolean onChangeViewBillEnabled(androidx.databinding.ObservableBoolean BillViewModelViewBillEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 8; marks bit 0x100, which drives the pink indicator and, together with the
     * response, the bill history container.
     */
    private boolean onChangeDirectDebitVisibility(androidx.databinding.ObservableBoolean BillViewModelDirectDebitVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 9; marks bit 0x200, which sets only the cancel button's text.
     */
    private boolean onChangePayButtonText(androidx.databinding.ObservableField<java.lang.String> BillViewModelPayButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 0; marks bit 0x1. The response feeds most of the screen, so this bit appears
     * in most masks in executeBindings.
     */
    private boolean onChangeMyBillResponse(androidx.databinding.ObservableField<com.jalvador.android.myvm.model.billing.MyBillResponse> BillViewModelMyBillResponseLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 1; marks bit 0x2, which sets the shared visibility of the banner and content
     * containers.
     */
    private boolean onChangePaymentLinkVisibility(androidx.databinding.ObservableBoolean BillViewModelPaymentLinkVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 2; marks bit 0x4. The header visibility, both action buttons and the notOwing
     * checks depend on auto pay.
     */
    private boolean onChangeAutoPayVisibility(androidx.databinding.ObservableBoolean BillViewModelAutoPayVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observable id 3; marks bit 0x8, which sets the text of both the primary and the secondary
     * button.
     */
    private boolean onChangeViewBillText(androidx.databinding.ObservableField<java.lang.String> BillViewModelViewBillText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        long dirtyFlags;
        // Reading and zeroing both words inside one lock means a change reported during this pass
        // sets fresh bits and causes another pass, instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            dirtyFlags2 = mDirtyFlags2;
            mDirtyFlags2 = 0L;
        }
        // Read once, so the whole pass works on one model. When the model is null, every
        // observable below is treated as null or false.
        BillViewModel contentViewModel = mContentViewModel;
        // The outcome bit recorded when inArrears ends true for a statement that is not DD or CC.
        long arrearsFlag = 16777216L;
        AccountBalance balance = null;
        boolean ddOrCCCustomer;
        boolean directDebitCustomer;
        int balanceNotPositive;
        String latestPaymentDate;
        boolean notNewCustomer;
        int hasStatementList;
        List<CustomerStatement> customerStatementList;
        CustomerStatement statement;
        int hasArrears;
        boolean hasMadePayments;
        boolean notDDOrCCStatement;
        boolean directDebitVisible;
        String payButtonText;
        boolean viewBillEnabled;
        String amountInArrearsText;
        int pinkIndicatorVisibility;
        int creditVisibility;
        String paymentsAmountText;
        int payEnabledVisibility;
        boolean ibanVisible;
        int dueAmountVisibility;
        boolean autoPayVisible;
        int autoPayVisibility;
        ObservableBoolean autoPayVisibilityField;
        int latestBillVisibility;
        int newCustomerVisibility;
        int continuousCardVisibility;
        String latestBillDateStr;
        MyBillResponse response;
        int existingCustomerVisibility;
        String creditAmountText;
        int madePaymentsVisibility;
        float balanceAfterPaymentsFloat;
        int noPaymentsVisibility;
        ObservableField responseField;
        int queryVisibility;
        String nextBillDateStr;
        String paidText;
        CustomerStatement firstStatement;
        List statementList;
        ChargeSummary paymentList;
        int paymentLinkVisibility;
        String viewBillText;
        // Each block below only re-reads the observables whose dirty bits are set.
        if ((0x1bffL & dirtyFlags) != 0L) {
            // Mask of full invalidate, new model, auto pay and response, which are the inputs of
            // everything computed inside this branch.
            long responseOrAutoPayDirty = dirtyFlags & 0x1805L;
            if (responseOrAutoPayDirty != 0L) {
                if (contentViewModel != null) {
                    responseField = contentViewModel.getMyBillResponseLiveData();
                    autoPayVisibilityField = contentViewModel.getAutoPayVisibility();
                } else {
                    responseField = null;
                    autoPayVisibilityField = null;
                }
                // updateRegistration points listener slots 0 and 2 at the current observables. A
                // null argument drops the old listener, so replacing or clearing the view model
                // stops updates from the old observables.
                updateRegistration(0, responseField);
                updateRegistration(2, autoPayVisibilityField);
                if (responseField != null) {
                    response = (MyBillResponse) responseField.get();
                } else {
                    response = null;
                }
                if (autoPayVisibilityField != null) {
                    autoPayVisible = autoPayVisibilityField.get();
                } else {
                    autoPayVisible = false;
                }
                // Records which way autoPayVisible went, combined with earlier outcome bits. Later
                // stages test these second-word bits to know whether auto pay related values are
                // needed.
                if ((dirtyFlags & 0x400000L) != 0L) {
                    if (autoPayVisible) {
                        dirtyFlags2 |= 0x40000L;
                    } else {
                        dirtyFlags2 |= 0x20000L;
                    }
                }
                if (responseOrAutoPayDirty != 0L || (dirtyFlags2 & 0x40000000L) != 0L) {
                    if (autoPayVisible) {
                        dirtyFlags2 |= 0x400000L;
                    } else {
                        dirtyFlags2 |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x1804L) != 0L) {
                    dirtyFlags2 |= autoPayVisible ? 4294967296L : 2147483648L;
                }
                if (response != null) {
                    statementList = response.getCustomerStatementList();
                } else {
                    statementList = null;
                }
                if (statementList != null) {
                    // getFromList returns null for an index outside the list, so an empty
                    // statement list behaves like no response. Every statement-derived flag below
                    // then falls back to false, 0 or null.
                    firstStatement = (CustomerStatement) ViewDataBinding.getFromList(statementList, 0);
                } else {
                    firstStatement = null;
                }
                // Only the first statement feeds this screen; entries after index 0 are not read
                // anywhere in this method.
                long statementDirty = dirtyFlags & 0x1801L;
                if (statementDirty != 0L) {
                    boolean continuousCardCustomer;
                    boolean newBillBalanceInCredit;
                    if (firstStatement != null) {
                        ddOrCCCustomer = firstStatement.isDDOrCCCustomer();
                        continuousCardCustomer = firstStatement.isContinuousCardCustomer();
                        nextBillDateStr = firstStatement.getNextBillDateStr();
                        balanceAfterPaymentsFloat = firstStatement.getBalanceAfterPaymentsFloat();
                        hasMadePayments = firstStatement.hasMadePayments();
                        latestBillDateStr = firstStatement.getLatestBillDateStr();
                        newBillBalanceInCredit = firstStatement.isNewBillBalanceInCredit();
                        paymentList = firstStatement.getPaymentList();
                        directDebitCustomer = firstStatement.isDirectDebitCustomer();
                    } else {
                        nextBillDateStr = null;
                        latestBillDateStr = null;
                        paymentList = null;
                        ddOrCCCustomer = false;
                        continuousCardCustomer = false;
                        balanceAfterPaymentsFloat = 0.0F;
                        hasMadePayments = false;
                        newBillBalanceInCredit = false;
                        directDebitCustomer = false;
                    }
                    if (statementDirty != 0L) {
                        // Each pair of large constants marks one outcome of a boolean on the local
                        // word. Later gated stages test these bits instead of recomputing the
                        // boolean.
                        dirtyFlags |= ddOrCCCustomer ? 72057594037927936L : 36028797018963968L;
                    }
                    if ((dirtyFlags & 0x1801L) != 0L) {
                        dirtyFlags |= continuousCardCustomer ? 1125899906842624L : 562949953421312L;
                    }
                    if ((dirtyFlags & 0x1801L) != 0L) {
                        dirtyFlags |= hasMadePayments ? 17592186044416L : 8796093022208L;
                    }
                    long creditDirty = dirtyFlags & 0x1801L;
                    if (creditDirty != 0L) {
                        dirtyFlags2 |= newBillBalanceInCredit ? 64L : 32L;
                    }
                    if (creditDirty != 0L) {
                        if (directDebitCustomer) {
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags2 |= 0x1000000L;
                        } else {
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags2 |= 0x800000L;
                        }
                    }
                    // Visibility codes are View.VISIBLE 0, View.INVISIBLE 4 and View.GONE 8. The
                    // continuous-card container shows only for continuous-card customers.
                    continuousCardVisibility = continuousCardCustomer ? 0 : 8;
                    // Zero counts as not positive. A balance after payments of 0.0 gives 1 and
                    // shows the latest-bill container, while 12.50 gives 0 and hides it.
                    if (balanceAfterPaymentsFloat <= 0.0F) {
                        balanceNotPositive = 1;
                    } else {
                        balanceNotPositive = 0;
                    }
                    madePaymentsVisibility = hasMadePayments ? 0 : 8;
                    boolean noPaymentsMade = !hasMadePayments;
                    // INVISIBLE rather than GONE keeps the space of the credit label and the
                    // partial payment text when the bill is not in credit.
                    creditVisibility = newBillBalanceInCredit ? 0 : 4;
                    long balanceDirty = dirtyFlags & 0x1801L;
                    if (balanceDirty != 0L) {
                        dirtyFlags2 |= balanceNotPositive != 0 ? 4L : 2L;
                    }
                    if (balanceDirty != 0L) {
                        dirtyFlags |= noPaymentsMade ? 17179869184L : 8589934592L;
                    }
                    Amount amount;
                    AppliedCharge latestPayment;
                    // The payment summary supplies both the total amount and the latest payment. A
                    // null summary leaves both derived texts without a value.
                    if (paymentList != null) {
                        amount = paymentList.getAmount();
                        latestPayment = paymentList.getLatestPayment();
                    } else {
                        amount = null;
                        latestPayment = null;
                    }
                    latestBillVisibility = balanceNotPositive != 0 ? 0 : 8;
                    noPaymentsVisibility = noPaymentsMade ? 0 : 8;
                    String amountStrAbs;
                    if (amount != null) {
                        amountStrAbs = amount.getAmountStrAbs();
                    } else {
                        amountStrAbs = null;
                    }
                    latestPaymentDate = latestPayment != null ? latestPayment.getDateStr() : null;
                    // Joins the credit marker, the pound sign and the absolute amount without
                    // spaces. For example, an absolute amount of 25.00 gives the cr text, the
                    // pound sign, then 25.00.
                    creditAmountText = billAmountText.getResources().getString(com.jalvador.myvm.R.string.cr)
                            + billAmountText.getResources().getString(com.jalvador.myvm.R.string.unicode_pound_char)
                            + amountStrAbs;
                    // The paid text is the youve_paid_pound string, the amount, then the
                    // dd_payments_subtext string. For example, 40.00 is placed between the two
                    // strings.
                    String paidPrefix = dueAmountText.getResources().getString(com.jalvador.myvm.R.string.youve_paid_pound)
                            + amountStrAbs;
                    // Total text for the payments row: the pound sign followed by the absolute
                    // amount.
                    paymentsAmountText = totalText.getResources().getString(com.jalvador.myvm.R.string.unicode_pound_char) + amountStrAbs;
                    paidText = paidPrefix + dueAmountText.getResources().getString(com.jalvador.myvm.R.string.dd_payments_subtext);
                } else {
                    creditAmountText = null;
                    paymentsAmountText = null;
                    paidText = null;
                    latestPaymentDate = null;
                    nextBillDateStr = null;
                    latestBillDateStr = null;
                    paymentList = null;
                    hasMadePayments = false;
                    continuousCardVisibility = 0;
                    ddOrCCCustomer = false;
                    balanceNotPositive = 0;
                    balanceAfterPaymentsFloat = 0.0F;
                    creditVisibility = 0;
                    directDebitCustomer = false;
                    madePaymentsVisibility = 0;
                    noPaymentsVisibility = 0;
                    latestBillVisibility = 0;
                }
                // Read outside the response-only check so that the auto pay mask, 0x1805, can also
                // use notNewCustomer when only auto pay changed.
                boolean newCustomer;
                if (firstStatement != null) {
                    newCustomer = firstStatement.isNewCustomer();
                } else {
                    newCustomer = false;
                }
                if ((dirtyFlags & 0x1801L) != 0L) {
                    dirtyFlags |= newCustomer ? 1152921504606846976L : 576460752303423488L;
                }
                notNewCustomer = !newCustomer;
                if ((dirtyFlags & 0x1801L) != 0L) {
                    dirtyFlags |= notNewCustomer ? 274877906944L : 137438953472L;
                }
                if ((dirtyFlags & 0x1805L) != 0L) {
                    dirtyFlags2 |= notNewCustomer ? 16384L : 8192L;
                }
                long customerDirty = dirtyFlags & 0x1801L;
                // The query container hides (8) only when response data is being recomputed and
                // the customer is new. An existing customer, or a pass without response bits,
                // gives 0.
                queryVisibility = customerDirty != 0L && !notNewCustomer ? 8 : 0;
                if (customerDirty != 0L) {
                    boolean existingCustomer = !newCustomer;
                    newCustomerVisibility = newCustomer ? 0 : 8;
                    if (customerDirty != 0L) {
                        dirtyFlags |= existingCustomer ? 4503599627370496L : 2251799813685248L;
                    }
                    // Existing customers see the button row (0); new customers have it gone (8).
                    if (!existingCustomer) {
                        existingCustomerVisibility = 8;
                    } else {
                        existingCustomerVisibility = 0;
                    }
                } else {
                    newCustomerVisibility = 0;
                    existingCustomerVisibility = 0;
                }
                long listDirty = dirtyFlags & 0x1801L;
                // Counts a present list even when empty. An empty list gives 1 here, although
                // firstStatement is null.
                if (listDirty != 0L) {
                    if (statementList != null) {
                        hasStatementList = 1;
                    } else {
                        hasStatementList = 0;
                    }
                    if (listDirty != 0L) {
                        dirtyFlags2 |= hasStatementList != 0 ? 68719476736L : 34359738368L;
                    }
                } else {
                    hasStatementList = 0;
                }
                // The arrears amount comes from the account-level balance. The DD/CC test comes
                // from the first statement, read again from the same response.
                if (listDirty != 0L) {
                    AccountBalance accountBalance;
                    if (response != null) {
                        customerStatementList = response.getCustomerStatementList();
                        accountBalance = response.getAccountBalance();
                    } else {
                        customerStatementList = null;
                        accountBalance = null;
                    }
                    if (customerStatementList != null) {
                        statement = ViewDataBinding.getFromList(customerStatementList, 0);
                    } else {
                        statement = null;
                    }
                    float amountInArrearsFloat;
                    String amountInArrears;
                    if (accountBalance != null) {
                        amountInArrearsFloat = accountBalance.getAmountInArrearsFloat();
                        amountInArrears = accountBalance.getAmountInArrears();
                    } else {
                        amountInArrears = null;
                        amountInArrearsFloat = 0.0F;
                    }
                    boolean statementDDOrCC = statement != null ? statement.isDDOrCCCustomer() : false;
                    // Strictly positive. Arrears of 0.0 leave hasArrears at 0, while 15.00 sets it
                    // to 1 and records the bit that later asks for the DD/CC check.
                    if (amountInArrearsFloat > 0.0F) {
                        hasArrears = 1;
                    } else {
                        hasArrears = 0;
                    }
                    // For example, an arrears amount of 15.00 gives the pound sign followed by
                    // 15.00 as the title text.
                    amountInArrearsText = titleText.getResources().getString(com.jalvador.myvm.R.string.unicode_pound_char) + amountInArrears;
                    if (listDirty != 0L) {
                        dirtyFlags |= hasArrears != 0 ? 4398046511104L : 2199023255552L;
                    }
                    // A true result records bit 0x4000000, which later triggers the first-balance
                    // check behind the cancel button's arrears visibility.
                    notDDOrCCStatement = !statementDDOrCC;
                    if ((dirtyFlags & 0x1801L) != 0L) {
                        if (notDDOrCCStatement) {
                            dirtyFlags |= 0x4000000L;
                        } else {
                            dirtyFlags |= 0x2000000L;
                        }
                    }
                } else {
                    amountInArrearsText = null;
                    customerStatementList = null;
                    statement = null;
                    notDDOrCCStatement = false;
                    hasArrears = 0;
                }
                // The header container follows auto pay directly: visible when true, gone when
                // false.
                if ((dirtyFlags & 0x1804L) != 0L) {
                    if (autoPayVisible) {
                        autoPayVisibility = 0;
                    } else {
                        autoPayVisibility = 8;
                    }
                } else {
                    autoPayVisibility = 0;
                }
            } else {
                amountInArrearsText = null;
                responseField = null;
                autoPayVisibilityField = null;
                statementList = null;
                firstStatement = null;
                response = null;
                paidText = null;
                latestPaymentDate = null;
                nextBillDateStr = null;
                latestBillDateStr = null;
                paymentList = null;
                creditAmountText = null;
                customerStatementList = null;
                paymentsAmountText = null;
                statement = null;
                hasMadePayments = false;
                autoPayVisibility = 0;
                notDDOrCCStatement = false;
                autoPayVisible = false;
                continuousCardVisibility = 0;
                ddOrCCCustomer = false;
                balanceNotPositive = 0;
                balanceAfterPaymentsFloat = 0.0F;
                newCustomerVisibility = 0;
                creditVisibility = 0;
                directDebitCustomer = false;
                madePaymentsVisibility = 0;
                noPaymentsVisibility = 0;
                notNewCustomer = false;
                latestBillVisibility = 0;
                queryVisibility = 0;
                existingCustomerVisibility = 0;
                hasStatementList = 0;
                hasArrears = 0;
            }
            // The banner and content containers share this one visibility: gone when the payment
            // link flag is false.
            long paymentLinkDirty = dirtyFlags & 0x1802L;
            if (paymentLinkDirty != 0L) {
                ObservableBoolean paymentLinkField;
                if (contentViewModel != null) {
                    paymentLinkField = contentViewModel.getPaymentLinkVisibility();
                } else {
                    paymentLinkField = null;
                }
                updateRegistration(1, paymentLinkField);
                boolean paymentLinkVisible;
                if (paymentLinkField != null) {
                    paymentLinkVisible = paymentLinkField.get();
                } else {
                    paymentLinkVisible = false;
                }
                if (paymentLinkDirty != 0L) {
                    dirtyFlags2 |= paymentLinkVisible ? 17179869184L : 8589934592L;
                }
                if (!paymentLinkVisible) {
                    paymentLinkVisibility = 8;
                } else {
                    paymentLinkVisibility = 0;
                }
            } else {
                paymentLinkVisibility = 0;
            }
            // One text serves both the primary and the secondary action button.
            if ((dirtyFlags & 0x1808L) != 0L) {
                ObservableField<String> viewBillTextField;
                if (contentViewModel != null) {
                    viewBillTextField = contentViewModel.getViewBillText();
                } else {
                    viewBillTextField = null;
                }
                updateRegistration(3, viewBillTextField);
                if (viewBillTextField != null) {
                    viewBillText = viewBillTextField.get();
                } else {
                    viewBillText = null;
                }
            } else {
                viewBillText = null;
            }
            long payEnabledDirty = dirtyFlags & 0x1810L;
            if (payEnabledDirty != 0L) {
                ObservableBoolean payEnabledField;
                if (contentViewModel != null) {
                    payEnabledField = contentViewModel.getPayEnabled();
                } else {
                    payEnabledField = null;
                }
                updateRegistration(4, payEnabledField);
                boolean payEnabled;
                if (payEnabledField != null) {
                    payEnabled = payEnabledField.get();
                } else {
                    payEnabled = false;
                }
                if (payEnabledDirty != 0L) {
                    dirtyFlags2 |= payEnabled ? 1024L : 512L;
                }
                if (!payEnabled) {
                    payEnabledVisibility = 8;
                } else {
                    payEnabledVisibility = 0;
                }
            } else {
                payEnabledVisibility = 0;
            }
            // Inverse of the other flags here: a true due amount flag hides the footer (8), and
            // false shows it (0).
            long dueAmountDirty = 0x1820L & dirtyFlags;
            if (dueAmountDirty != 0L) {
                ObservableBoolean dueAmountField;
                if (contentViewModel != null) {
                    dueAmountField = contentViewModel.getDueAmountVisibility();
                } else {
                    dueAmountField = null;
                }
                updateRegistration(5, dueAmountField);
                boolean dueAmountVisible;
                if (dueAmountField != null) {
                    dueAmountVisible = dueAmountField.get();
                } else {
                    dueAmountVisible = false;
                }
                if (dueAmountDirty != 0L) {
                    dirtyFlags2 |= dueAmountVisible ? 65536L : 32768L;
                }
                if (dueAmountVisible) {
                    dueAmountVisibility = 8;
                } else {
                    dueAmountVisibility = 0;
                }
            } else {
                dueAmountVisibility = 0;
            }
            // Not used as a visibility. The flag is passed to the companion, which adjusts the
            // footer's bottom padding.
            if ((dirtyFlags & 0x1840L) != 0L) {
                ObservableBoolean ibanField;
                if (contentViewModel != null) {
                    ibanField = contentViewModel.getIbanVisibility();
                } else {
                    ibanField = null;
                }
                updateRegistration(6, ibanField);
                if (ibanField != null) {
                    ibanVisible = ibanField.get();
                } else {
                    ibanVisible = false;
                }
            } else {
                ibanVisible = false;
            }
            // A true result records bit 0x400000 in the first word and bit 0x40000000 in the
            // second. These gate the auto pay re-read, the notOwing narrowing and both progress
            // bars.
            long viewBillEnabledDirty = dirtyFlags & 0x1885L;
            if (viewBillEnabledDirty != 0L) {
                ObservableBoolean viewBillEnabledField;
                if (contentViewModel != null) {
                    viewBillEnabledField = contentViewModel.getViewBillEnabled();
                } else {
                    viewBillEnabledField = null;
                }
                updateRegistration(7, viewBillEnabledField);
                if (viewBillEnabledField != null) {
                    viewBillEnabled = viewBillEnabledField.get();
                } else {
                    viewBillEnabled = false;
                }
                if (viewBillEnabledDirty != 0L) {
                    if (viewBillEnabled) {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags2 |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags2 |= 0x20000000L;
                    }
                }
            } else {
                viewBillEnabled = false;
            }
            // Includes the response bit because bill history combines this flag with the
            // statement's balance. A true result records the bit that asks for balancePositive.
            long directDebitDirty = 0x1901L & dirtyFlags;
            if (directDebitDirty != 0L) {
                ObservableBoolean directDebitField;
                if (contentViewModel != null) {
                    directDebitField = contentViewModel.getDirectDebitVisibility();
                } else {
                    directDebitField = null;
                }
                updateRegistration(8, directDebitField);
                if (directDebitField != null) {
                    directDebitVisible = directDebitField.get();
                } else {
                    directDebitVisible = false;
                }
                if (directDebitDirty != 0L) {
                    dirtyFlags |= directDebitVisible ? 70368744177664L : 35184372088832L;
                }
                if ((dirtyFlags & 0x1900L) != 0L) {
                    dirtyFlags |= directDebitVisible ? 4611686018427387904L : 2305843009213693952L;
                }
                // The pink indicator hides when direct-debit visibility is true and shows
                // otherwise.
                if ((dirtyFlags & 0x1900L) != 0L && directDebitVisible) {
                    pinkIndicatorVisibility = 8;
                } else {
                    pinkIndicatorVisibility = 0;
                }
            } else {
                directDebitVisible = false;
                pinkIndicatorVisibility = 0;
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                ObservableField<String> payButtonTextField;
                if (contentViewModel != null) {
                    payButtonTextField = contentViewModel.getPayButtonText();
                } else {
                    payButtonTextField = null;
                }
                updateRegistration(9, payButtonTextField);
                if (payButtonTextField != null) {
                    payButtonText = payButtonTextField.get();
                } else {
                    payButtonText = null;
                }
            } else {
                payButtonText = null;
            }
        } else {
            amountInArrearsText = null;
            paymentList = null;
            latestBillDateStr = null;
            paidText = null;
            nextBillDateStr = null;
            latestPaymentDate = null;
            responseField = null;
            autoPayVisibilityField = null;
            statementList = null;
            firstStatement = null;
            response = null;
            paymentsAmountText = null;
            creditAmountText = null;
            customerStatementList = null;
            statement = null;
            payButtonText = null;
            viewBillText = null;
            viewBillEnabled = false;
            noPaymentsVisibility = 0;
            directDebitVisible = false;
            creditVisibility = 0;
            queryVisibility = 0;
            continuousCardVisibility = 0;
            existingCustomerVisibility = 0;
            madePaymentsVisibility = 0;
            ddOrCCCustomer = false;
            balanceNotPositive = 0;
            balanceAfterPaymentsFloat = 0.0F;
            autoPayVisible = false;
            paymentLinkVisibility = 0;
            directDebitCustomer = false;
            autoPayVisibility = 0;
            notNewCustomer = false;
            newCustomerVisibility = 0;
            latestBillVisibility = 0;
            hasStatementList = 0;
            hasMadePayments = false;
            hasArrears = 0;
            notDDOrCCStatement = false;
            ibanVisible = false;
            dueAmountVisibility = 0;
            pinkIndicatorVisibility = 0;
            payEnabledVisibility = 0;
        }
        int firstBalancePositive;
        int balancePositive;
        boolean pastDueDate;
        boolean notPastDueDate;
        boolean notDDOrCCCustomer;
        // Second stage. It runs only when an earlier outcome asks for a value the first stage
        // skipped: true hasArrears, visible direct debit, a direct-debit customer, a statement
        // that is not DD or CC, true viewBillEnabled, or an existing customer. Otherwise these
        // values keep false or zero.
        if ((dirtyFlags & 0x440104400000L) == 0L && (dirtyFlags2 & 0x41004000L) == 0L) {
            notDDOrCCCustomer = false;
            firstBalancePositive = 0;
            balancePositive = 0;
            pastDueDate = false;
            notPastDueDate = false;
        } else {
            if ((dirtyFlags & 0x440104000000L) == 0L && (dirtyFlags2 & 0x1000000L) == 0L) {
                notDDOrCCCustomer = false;
                firstBalancePositive = 0;
                balancePositive = 0;
                pastDueDate = false;
                notPastDueDate = false;
            } else {
                // Fetches the response again through the current model, so that these values can
                // be read even if the branch that filled the earlier locals did not run. With a
                // null model the earlier field is kept.
                responseField = contentViewModel != null ? contentViewModel.getMyBillResponseLiveData() : responseField;
                updateRegistration(0, responseField);
                if (responseField != null) {
                    response = (MyBillResponse) responseField.get();
                }
                if ((dirtyFlags & 0x440100000000L) == 0L && (dirtyFlags2 & 0x1000000L) == 0L) {
                    balancePositive = 0;
                    pastDueDate = false;
                    notPastDueDate = false;
                    notDDOrCCCustomer = false;
                } else {
                    if (response != null) {
                        statementList = response.getCustomerStatementList();
                    }
                    if (statementList != null) {
                        firstStatement = (CustomerStatement) ViewDataBinding.getFromList(statementList, 0);
                    }
                    // Set by a true hasArrears. The DD/CC test is needed here only to decide
                    // whether arrears are shown.
                    if ((dirtyFlags & 0x40000000000L) != 0L) {
                        if (firstStatement != null) {
                            ddOrCCCustomer = firstStatement.isDDOrCCCustomer();
                        }
                        if ((dirtyFlags & 0x1801L) != 0L) {
                            dirtyFlags |= ddOrCCCustomer ? 72057594037927936L : 36028797018963968L;
                        }
                        notDDOrCCCustomer = !ddOrCCCustomer;
                        // Records notDDOrCCCustomer as 0x40000 or 0x20000 only when the
                        // existing-customer auto pay bit or an auto pay outcome bit asks for it.
                        if ((dirtyFlags & 0x10000000L) != 0L || (dirtyFlags2 & 0x40000L) != 0L) {
                            if (notDDOrCCCustomer) {
                                dirtyFlags |= 0x40000L;
                            } else {
                                dirtyFlags |= 0x20000L;
                            }
                        }
                    } else {
                        notDDOrCCCustomer = false;
                    }
                    // Set when direct-debit visibility is true. balancePositive then feeds the
                    // bill history visibility and the balance check used by the owing results.
                    if ((dirtyFlags & 0x400000000000L) != 0L) {
                        if (firstStatement != null) {
                            balanceAfterPaymentsFloat = firstStatement.getBalanceAfterPaymentsFloat();
                        }
                        // Strictly positive: 0.01 gives 1, while 0.0 or a negative balance gives
                        // 0.
                        if (balanceAfterPaymentsFloat > 0.0F) {
                            balancePositive = 1;
                        } else {
                            balancePositive = 0;
                        }
                        if ((dirtyFlags & 0x140000L) != 0L) {
                            dirtyFlags |= balancePositive != 0 ? 1099511627776L : 549755813888L;
                        }
                    } else {
                        balancePositive = 0;
                    }
                    // Past-due state is read only for direct-debit customers, flagged by
                    // 0x100000000 in the first word or 0x1000000 in the second.
                    if ((dirtyFlags & 0x100000000L) == 0L && (dirtyFlags2 & 0x1000000L) == 0L) {
                        pastDueDate = false;
                        notPastDueDate = false;
                    } else {
                        if (firstStatement != null) {
                            pastDueDate = firstStatement.isPastDueDate();
                        } else {
                            pastDueDate = false;
                        }
                        // Records notPastDueDate as 0x40000000 or 0x20000000. The past-due bit
                        // 0x20000000 later allows reading whether the DD payment failed.
                        long pastDueDirty = dirtyFlags2 & 0x1000000L;
                        if (pastDueDirty != 0L) {
                            notPastDueDate = !pastDueDate;
                            if (pastDueDirty != 0L) {
                                if (notPastDueDate) {
                                    dirtyFlags |= 0x40000000L;
                                } else {
                                    dirtyFlags |= 0x20000000L;
                                }
                            }
                        } else {
                            notPastDueDate = false;
                        }
                    }
                }
                // Only for statements that are not DD or CC. A positive balance after payments on
                // the first statement is recorded so the cancel button counts it as in arrears;
                // otherwise the statement balance's own arrears flag is read later.
                long firstBalanceDirty = dirtyFlags & 0x4000000L;
                if (firstBalanceDirty != 0L) {
                    List<CustomerStatement> statements = response != null ? response.getCustomerStatementList()
                            : customerStatementList;
                    if (statements != null) {
                        statement = ViewDataBinding.getFromList(statements, 0);
                    }
                    if ((statement != null ? statement.getBalanceAfterPaymentsFloat() : 0.0F) > 0.0F) {
                        firstBalancePositive = 1;
                    } else {
                        firstBalancePositive = 0;
                    }
                    if (firstBalanceDirty != 0L) {
                        dirtyFlags |= firstBalancePositive != 0 ? 68719476736L : 34359738368L;
                    }
                } else {
                    firstBalancePositive = 0;
                }
            }
            // Re-reads auto pay when viewBillEnabled is true or the customer is not new. Its
            // outcome bits then exist for the notOwing, button and progress steps.
            long autoPayDirty = dirtyFlags & 0x400000L;
            if (autoPayDirty != 0L || (dirtyFlags2 & 0x40004000L) != 0L) {
                ObservableBoolean autoPayField = contentViewModel != null ? contentViewModel.getAutoPayVisibility() : autoPayVisibilityField;
                updateRegistration(2, autoPayField);
                if (autoPayField != null) {
                    autoPayVisible = autoPayField.get();
                }
                if (autoPayDirty != 0L) {
                    if (autoPayVisible) {
                        dirtyFlags2 |= 0x40000L;
                    } else {
                        dirtyFlags2 |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x1805L) != 0L || (dirtyFlags2 & 0x40000000L) != 0L) {
                    if (autoPayVisible) {
                        dirtyFlags2 |= 0x400000L;
                    } else {
                        dirtyFlags2 |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x1804L) != 0L) {
                    dirtyFlags2 |= autoPayVisible ? 4294967296L : 2147483648L;
                }
            }
        }
        // A missing statement list forces balanceNotPositive to 0. For example, a response with a
        // null list leaves the balance at 0.0, which gave 1 earlier; here it becomes 0, so the
        // thank-you icon stays off, while the latest-bill visibility computed earlier is
        // unchanged.
        long balanceFlagDirty = dirtyFlags & 0x1801L;
        if (balanceFlagDirty != 0L) {
            if (hasStatementList == 0) {
                balanceNotPositive = 0;
            }
            if (balanceFlagDirty != 0L) {
                dirtyFlags |= balanceNotPositive != 0 ? 18014398509481984L : 9007199254740992L;
            }
        } else {
            balanceNotPositive = 0;
        }
        long arrearsDirty = dirtyFlags & 0x1801L;
        int arrearsVisibility;
        if (arrearsDirty != 0L) {
            // Past due counts only for direct-debit customers.
            if (!directDebitCustomer) {
                pastDueDate = false;
            }
            boolean showArrears;
            // Example: arrears of 15.00 for a customer whose first statement is not DD or CC show
            // the arrears price text (0). Zero arrears, or a DD/CC customer, hide it (8).
            if (hasArrears != 0) {
                showArrears = notDDOrCCCustomer;
            } else {
                showArrears = false;
            }
            if (arrearsDirty != 0L) {
                dirtyFlags2 |= pastDueDate ? 1048576L : 524288L;
            }
            if (arrearsDirty != 0L) {
                dirtyFlags |= showArrears ? 65536L : 32768L;
            }
            arrearsVisibility = showArrears ? 0 : 8;
        } else {
            arrearsVisibility = 0;
            pastDueDate = false;
        }
        long billHistoryDirty = dirtyFlags & 0x1901L;
        int billHistoryVisibility;
        if (billHistoryDirty != 0L) {
            int directDebitBalancePositive;
            // Bill history shows only when direct-debit visibility is on and the first statement's
            // balance after payments is above zero. Visible with 30.00 shows it; visible with 0.0
            // hides it.
            if (directDebitVisible) {
                directDebitBalancePositive = balancePositive;
            } else {
                directDebitBalancePositive = 0;
            }
            if (billHistoryDirty != 0L) {
                dirtyFlags2 |= directDebitBalancePositive != 0 ? 256L : 128L;
            }
            if (directDebitBalancePositive == 0) {
                billHistoryVisibility = 8;
            } else {
                billHistoryVisibility = 0;
            }
        } else {
            billHistoryVisibility = 0;
        }
        long existingAutoPayDirty = dirtyFlags & 0x1805L;
        boolean autoPayForExistingCustomer;
        if (existingAutoPayDirty != 0L) {
            // True only for an existing customer with auto pay visible. The outcome bit 0x10000000
            // opens the next stage and the notOwing step.
            if (notNewCustomer) {
                autoPayForExistingCustomer = autoPayVisible;
            } else {
                autoPayForExistingCustomer = false;
            }
            if (existingAutoPayDirty != 0L) {
                if (autoPayForExistingCustomer) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        } else {
            autoPayForExistingCustomer = false;
        }
        AccountBalance statementBalance;
        boolean statementInArrears;
        boolean notInArrears;
        boolean ddPaymentFailed;
        // Third stage. It is entered when the thank-you check, a past-due customer, auto pay, or
        // existing-customer auto pay needs the DD/CC flag, the statement balance or the DD failure
        // state.
        if ((dirtyFlags & 0x40000030000000L) == 0L && (dirtyFlags2 & 0x540000L) == 0L) {
            statementBalance = null;
            statementInArrears = false;
            notInArrears = false;
            ddPaymentFailed = false;
        } else {
            responseField = contentViewModel != null ? contentViewModel.getMyBillResponseLiveData() : responseField;
            updateRegistration(0, responseField);
            if (responseField != null) {
                response = (MyBillResponse) responseField.get();
            }
            statementList = response != null ? response.getCustomerStatementList() : statementList;
            if (statementList != null) {
                firstStatement = (CustomerStatement) ViewDataBinding.getFromList(statementList, 0);
            }
            if ((dirtyFlags & 0x10000000L) != 0L || (dirtyFlags2 & 0x440000L) != 0L) {
                if (firstStatement != null) {
                    ddOrCCCustomer = firstStatement.isDDOrCCCustomer();
                }
                if ((dirtyFlags & 0x1801L) != 0L) {
                    dirtyFlags |= ddOrCCCustomer ? 72057594037927936L : 36028797018963968L;
                }
                notDDOrCCCustomer = !ddOrCCCustomer;
                if ((dirtyFlags & 0x10000000L) != 0L || (dirtyFlags2 & 0x40000L) != 0L) {
                    dirtyFlags = notDDOrCCCustomer ? dirtyFlags | 0x40000L : dirtyFlags | 0x20000L;
                }
            }
            // The statement balance is needed when the balance is not positive, for the thank-you
            // icon, or when a direct-debit customer is past due.
            if ((dirtyFlags & 0x40000000000000L) == 0L && (dirtyFlags2 & 0x100000L) == 0L) {
                statementBalance = null;
                statementInArrears = false;
                notInArrears = false;
            } else {
                if (firstStatement != null) {
                    statementBalance = firstStatement.getStatementAccountBalance();
                } else {
                    statementBalance = null;
                }
                if (statementBalance != null) {
                    statementInArrears = statementBalance.isInArrears();
                } else {
                    statementInArrears = false;
                }
                notInArrears = !statementInArrears;
            }
            // Whether the DD payment failed is read only when the past-due bit 0x20000000 is set.
            if ((dirtyFlags & 0x20000000L) != 0L && firstStatement != null) {
                ddPaymentFailed = firstStatement.hasDDPaymentFailed();
            } else {
                ddPaymentFailed = false;
            }
        }
        boolean inArrears;
        // Reached when the first statement's balance after payments is not positive. The statement
        // balance's own arrears flag then decides.
        if ((dirtyFlags & 0x800000000L) != 0L) {
            if (statement != null) {
                balance = statement.getStatementAccountBalance();
            }
            if (balance != null) {
                inArrears = balance.isInArrears();
            } else {
                inArrears = false;
            }
        } else {
            inArrears = false;
        }
        boolean showDDFailure;
        // For a direct-debit customer who is not past due, this is true. When past due, it follows
        // hasDDPaymentFailed. Non-direct-debit customers are cleared below.
        if ((dirtyFlags2 & 0x1000000L) != 0L) {
            if (notPastDueDate) {
                showDDFailure = true;
            } else {
                showDDFailure = ddPaymentFailed;
            }
        } else {
            showDDFailure = false;
        }
        // Bit 0x4000000 marks a statement that is not DD or CC. For any other statement inArrears
        // is cleared, and a positive first balance forces it true.
        if ((dirtyFlags & 0x4000000L) != 0L) {
            if (firstBalancePositive != 0) {
                inArrears = true;
            }
        } else {
            inArrears = false;
        }
        // The thank-you icon shows when the balance is not positive and the statement is not in
        // arrears. For example, -5.00 and not in arrears shows it; 5.00 does not. notInArrears is
        // then narrowed to past-due customers, and a true result sets bit 1 of the second word,
        // which asks for the DD payment check.
        long thanksDirty = dirtyFlags & 0x1801L;
        boolean showThanks;
        if (thanksDirty != 0L) {
            showThanks = balanceNotPositive != 0 ? notInArrears : false;
            if (!pastDueDate) {
                notInArrears = false;
            }
            if (thanksDirty != 0L) {
                if (notInArrears) {
                    dirtyFlags2 |= 1L;
                } else {
                    dirtyFlags |= 0x8000000000000000L;
                }
            }
        } else {
            showThanks = false;
            notInArrears = false;
        }
        // True when auto pay is visible and the customer is not DD or CC. The outcome bit 0x100000
        // triggers the balance check below.
        long autoPayDDDirty = dirtyFlags & 0x1805L;
        boolean autoPayNotDDOrCC;
        if (autoPayDDDirty == 0L && (dirtyFlags2 & 0x40000000L) == 0L) {
            autoPayNotDDOrCC = false;
        } else {
            if (autoPayVisible) {
                autoPayNotDDOrCC = notDDOrCCCustomer;
            } else {
                autoPayNotDDOrCC = false;
            }
            if (autoPayDDDirty != 0L || (dirtyFlags2 & 0x40000000L) != 0L) {
                dirtyFlags |= autoPayNotDDOrCC ? 1048576L : 524288L;
            }
        }
        long arrearsVisibilityDirty = dirtyFlags & 0x1801L;
        int inArrearsVisibility;
        int ddFailureVisibility;
        // Arrears on the cancel button apply only to statements that are not DD or CC. The DD
        // failure container applies only to direct-debit customers.
        if (arrearsVisibilityDirty != 0L) {
            if (!notDDOrCCStatement) {
                inArrears = false;
            }
            if (!directDebitCustomer) {
                showDDFailure = false;
            }
            if (arrearsVisibilityDirty != 0L) {
                dirtyFlags |= !inArrears ? 8388608L : arrearsFlag;
            }
            if ((dirtyFlags & 0x1801L) != 0L) {
                dirtyFlags2 |= showDDFailure ? 67108864L : 33554432L;
            }
            inArrearsVisibility = inArrears ? 0 : 8;
            ddFailureVisibility = showDDFailure ? 0 : 8;
        } else {
            inArrearsVisibility = 0;
            ddFailureVisibility = 0;
        }
        long balanceCheckDirty = dirtyFlags & 0x140000L;
        int madePaymentsDDVisibility;
        boolean ddPaymentOk;
        // Entered for a customer who is not DD or CC (0x40000), for auto pay on such a customer
        // (0x100000), or for the past-due, not-in-arrears case that asks for the DD check.
        if (balanceCheckDirty == 0L && (dirtyFlags2 & 1L) == 0L) {
            madePaymentsDDVisibility = 0;
            ddPaymentOk = false;
        } else {
            // Re-reads the response so the first statement is current, even when the stages that
            // filled the earlier locals were skipped.
            ObservableField currentResponseField = contentViewModel != null ? contentViewModel.getMyBillResponseLiveData() : responseField;
            madePaymentsDDVisibility = 0;
            updateRegistration(0, currentResponseField);
            if (currentResponseField != null) {
                response = (MyBillResponse) currentResponseField.get();
            }
            if (response != null) {
                statementList = response.getCustomerStatementList();
            }
            if (statementList != null) {
                firstStatement = (CustomerStatement) ViewDataBinding.getFromList(statementList, 0);
            }
            if (balanceCheckDirty != 0L) {
                // Falls back to the balance computed earlier when no first statement is found.
                if ((firstStatement != null ? firstStatement.getBalanceAfterPaymentsFloat() : balanceAfterPaymentsFloat) > 0.0F) {
                    balancePositive = 1;
                } else {
                    balancePositive = 0;
                }
                if (balanceCheckDirty != 0L) {
                    dirtyFlags |= balancePositive != 0 ? 1099511627776L : 549755813888L;
                }
            }
            if ((dirtyFlags2 & 1L) != 0L) {
                // ddPaymentOk is the inverse of a failed DD payment on the first statement.
                ddPaymentOk = !(firstStatement != null ? firstStatement.hasDDPaymentFailed() : ddPaymentFailed);
            } else {
                ddPaymentOk = false;
            }
        }
        long paymentsDirty = dirtyFlags & 0x1801L;
        // The payments container shows only for DD or CC customers who have made payments.
        if (paymentsDirty != 0L) {
            if (!ddOrCCCustomer) {
                hasMadePayments = false;
            }
            if (paymentsDirty != 0L) {
                dirtyFlags2 |= hasMadePayments ? 4096L : 2048L;
            }
            madePaymentsDDVisibility = hasMadePayments ? 0 : 8;
        }
        int ddOkVisibility;
        // The DD-ok date text shows only for a past-due direct-debit customer who is not in
        // arrears and whose DD payment did not fail.
        if (paymentsDirty != 0L) {
            if (!notInArrears) {
                ddPaymentOk = false;
            }
            if (paymentsDirty != 0L) {
                dirtyFlags |= ddPaymentOk ? 281474976710656L : 140737488355328L;
            }
            ddOkVisibility = ddPaymentOk ? 0 : 8;
        } else {
            ddOkVisibility = 0;
        }
        // Set when the balance is not positive. The statement balance's own arrears flag then
        // decides statementInArrears.
        if ((dirtyFlags & 0x8000000000L) != 0L) {
            if (firstStatement != null) {
                statementBalance = firstStatement.getStatementAccountBalance();
            }
            if (statementBalance != null) {
                statementInArrears = statementBalance.isInArrears();
            }
        }
        // A positive balance after payments counts as owing whenever the non-DD/CC or auto pay
        // bits asked for the check. Without them, statementInArrears is false.
        if ((dirtyFlags & 0x140000L) != 0L) {
            if (balancePositive != 0) {
                statementInArrears = true;
            }
        } else {
            statementInArrears = false;
        }
        boolean notOwing;
        // notOwing is true unless a customer who is not DD or CC is in arrears.
        if ((dirtyFlags & 0x10000000L) == 0L && (dirtyFlags2 & 0x40000L) == 0L) {
            notOwing = false;
        } else {
            notOwing = !(notDDOrCCCustomer ? statementInArrears : false);
        }
        long secondaryButtonDirty = dirtyFlags & 0x1805L;
        int secondaryButtonVisibility;
        if (secondaryButtonDirty == 0L && (dirtyFlags2 & 0x40000000L) == 0L) {
            secondaryButtonVisibility = 0;
            statementInArrears = false;
        } else {
            // The secondary button shows for an owing, non-DD/CC customer with auto pay visible.
            // Example: auto pay visible, not DD/CC, balance 20.00 gives statementInArrears true
            // and visibility 0.
            if (!autoPayNotDDOrCC) {
                statementInArrears = false;
            }
            if (secondaryButtonDirty != 0L) {
                dirtyFlags |= statementInArrears ? 16384L : 8192L;
            }
            if ((dirtyFlags & 0x1805L) != 0L) {
                secondaryButtonVisibility = statementInArrears ? 0 : 8;
            } else {
                secondaryButtonVisibility = 0;
            }
        }
        long primaryButtonDirty = dirtyFlags & 0x1805L;
        int primaryButtonVisibility;
        // The primary button shows for an existing customer with auto pay visible who is not
        // owing. With the same balance of 20.00, notOwing is false, so it is gone (8) while the
        // secondary shows.
        if (primaryButtonDirty != 0L) {
            boolean showPrimaryButton;
            if (autoPayForExistingCustomer) {
                showPrimaryButton = notOwing;
            } else {
                showPrimaryButton = false;
            }
            if (primaryButtonDirty != 0L) {
                dirtyFlags |= showPrimaryButton ? 288230376151711744L : 144115188075855872L;
            }
            primaryButtonVisibility = showPrimaryButton ? 0 : 8;
        } else {
            primaryButtonVisibility = 0;
        }
        // For the progress bars, notOwing also needs viewBillEnabled to be true (0x400000) and
        // auto pay to be visible.
        if ((dirtyFlags & 0x400000L) == 0L || !autoPayVisible) {
            notOwing = false;
        }
        long progressDirty = dirtyFlags & 0x1885L;
        int owingProgressVisibility;
        if (progressDirty != 0L) {
            // The ring shows when viewBillEnabled is true and the customer owes; the payment bar
            // shows when it is true and they do not. If viewBillEnabled is false, both hide.
            owingProgressVisibility = (!viewBillEnabled ? false : statementInArrears) ? 0 : 8;
        } else {
            owingProgressVisibility = 0;
        }
        int clearProgressVisibility;
        if (progressDirty != 0L) {
            clearProgressVisibility = (!viewBillEnabled ? false : notOwing) ? 0 : 8;
        } else {
            clearProgressVisibility = 0;
        }
        // The writes use the same 0x1801 mask that guarded the computation, so values computed
        // from the response reach their views together.
        if ((dirtyFlags & 0x1801L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, amountInArrearsText);
            this.priceText.setVisibility(arrearsVisibility);
            this.secondaryContainer.setVisibility(continuousCardVisibility);
            this.primaryContainer.setVisibility(ddFailureVisibility);
            this.dateText.setVisibility(ddOkVisibility);
            this.buttonRow.setVisibility(existingCustomerVisibility);
            this.cancelButton.setVisibility(inArrearsVisibility);
            this.thanksView.setShowIcon(showThanks);
            TextViewBindingAdapter.setText(this.paymentDateText, latestPaymentDate);
            // The bill row gets the same first statement used for every flag above.
            this.billRowView.setStatement(firstStatement);
            this.billRowView.setTitle(latestBillDateStr);
            this.billBalanceContainer.setVisibility(madePaymentsDDVisibility);
            this.billBalanceDownLabel.setVisibility(creditVisibility);
            // Both payment lists receive the same summary.
            this.paymentsListView.setChargeSummary(paymentList);
            TextViewBindingAdapter.setText(this.dueAmountText, paidText);
            TextViewBindingAdapter.setText(this.paymentDueText, nextBillDateStr);
            this.partialPaymentText.setVisibility(creditVisibility);
            this.queryContainer.setVisibility(queryVisibility);
            this.paymentsListViewTwo.setChargeSummary(paymentList);
            this.ddPaymentsText.setVisibility(noPaymentsVisibility);
            this.ddPaymentsSection.setVisibility(madePaymentsVisibility);
            TextViewBindingAdapter.setText(this.billAmountText, creditAmountText);
            this.latestBillContainer.setVisibility(latestBillVisibility);
            this.listContainer.setVisibility(newCustomerVisibility);
            TextViewBindingAdapter.setText(this.totalText, paymentsAmountText);
        }
        // Only on a full invalidate: the listeners do not change after construction, and these
        // strings come from resources.
        if ((dirtyFlags & 0x1000L) != 0L) {
            this.priceText.setOnClickListener(mCallback1);
            this.headerContainer.setOnClickListener(mCallback11);
            this.infoContainer.setOnClickListener(mCallback4);
            this.codeText.setOnClickListener(mCallback6);
            this.bannerContainer.setOnClickListener(mCallback10);
            this.noteText.setOnClickListener(mCallback3);
            this.thanksView.setSubtitle(getRoot().getResources().getString(com.jalvador.myvm.R.string.thank_you_message));
            this.thanksView.setTitle(getRoot().getResources().getString(com.jalvador.myvm.R.string.thank_you_title));
            this.billRowView.setTotalText(getRoot().getResources().getString(com.jalvador.myvm.R.string.bill_date));
            this.billRowView.setTotalVisibility(ViewDataBinding.getColorFromResource(getRoot(), android.R.color.black));
            this.billBalanceContainer.setOnClickListener(mCallback2);
            this.queryArrowContainer.setOnClickListener(mCallback9);
            this.contentContainer.setOnClickListener(mCallback7);
            this.primaryButton.setOnClickListener(mCallback8);
            this.secondaryButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x1804L) != 0L) {
            this.headerContainer.setVisibility(autoPayVisibility);
        }
        if ((dirtyFlags & 0x1802L) != 0L) {
            this.bannerContainer.setVisibility(paymentLinkVisibility);
            this.contentContainer.setVisibility(paymentLinkVisibility);
        }
        if ((dirtyFlags & 0x1840L) != 0L) {
            // Padding goes through the companion on the binding component that the constructor
            // checked.
            this.mBindingComponent.getMyBillFragmentCompanion().setBottomPadding(this.footerContainer, ibanVisible);
        }
        if ((dirtyFlags & 0x1820L) != 0L) {
            this.footerContainer.setVisibility(dueAmountVisibility);
        }
        if ((dirtyFlags & 0x1a00L) != 0L) {
            this.cancelButton.setText(payButtonText);
        }
        if ((dirtyFlags & 0x1900L) != 0L) {
            this.pinkIndicatorContainer.setVisibility(pinkIndicatorVisibility);
        }
        if ((dirtyFlags & 0x1901L) != 0L) {
            this.billHistoryContainer.setVisibility(billHistoryVisibility);
        }
        if ((dirtyFlags & 0x1810L) != 0L) {
            this.pinkCircleProgress.setVisibility(payEnabledVisibility);
        }
        if (progressDirty != 0L) {
            this.pinkRingProgress.setVisibility(owingProgressVisibility);
            this.pinkPaymentProgress.setVisibility(clearProgressVisibility);
        }
        if ((dirtyFlags & 0x1805L) != 0L) {
            this.primaryButton.setVisibility(primaryButtonVisibility);
            this.secondaryButton.setVisibility(secondaryButtonVisibility);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            this.primaryButton.setText(viewBillText);
            this.secondaryButton.setText(viewBillText);
        }
        // The children run their own pending bindings after this pass has set their variables, so
        // the included layouts update in the same pass.
        ViewDataBinding.executeBindingsOn(this.thanksView);
        ViewDataBinding.executeBindingsOn(this.billRowView);
        ViewDataBinding.executeBindingsOn(this.paymentsListViewTwo);
        ViewDataBinding.executeBindingsOn(this.paymentsListView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0 || mDirtyFlags2 != 0) {
                return true;
            }
        }
        if (this.thanksView.hasPendingBindings()) {
            return true;
        }
        if (this.billRowView.hasPendingBindings()) {
            return true;
        }
        if (this.paymentsListViewTwo.hasPendingBindings()) {
            return true;
        }
        if (this.paymentsListView.hasPendingBindings()) {
            return true;
        }
            return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
                mDirtyFlags2 = 0x0L;
        }
        this.thanksView.invalidateAll();
        this.billRowView.invalidateAll();
        this.paymentsListViewTwo.invalidateAll();
        this.paymentsListView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMyBillResponse((androidx.databinding.ObservableField<com.jalvador.android.myvm.model.billing.MyBillResponse>) object, fieldId);
            case 1 :
                return onChangePaymentLinkVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeAutoPayVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewBillText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangePayEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeDueAmountVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeIbanVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewBillEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeDirectDebitVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangePayButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (19 == variableId) {
                setDetailsViewModel((MyBillFragment.BillActions) variable);
            }
            else if (74 == variableId) {
                setContentViewModel((BillViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setDetailsViewModel(MyBillFragment.BillActions DetailsViewModel) {
        this.mDetailsViewModel = DetailsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setContentViewModel(BillViewModel ContentViewModel) {
        this.mContentViewModel = ContentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    /**
     * Clicks are dropped while no actions object is set. Ids 3 and 4 both toggle
     * expanding_section, 5 and 8 both run the main action, and 7 and 10 both open the payment
     * link. Id 1 hands on the overdue text's container, which holds its section.
     */
    @Override
    public final void onItemClick(int callbackId, View view) {
        switch(callbackId) {
            // From the arrears price text. The parent is passed so the actions object can find the
            // expanding section and arrow inside it.
            case 1: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.toggleExpandingSection((android.view.View) view.getParent(), com.jalvador.myvm.R.id.bill_bal_expanding_section,
                            com.jalvador.myvm.R.id.bill_bal_down);
                }
                break;
            }
            // From billBalanceContainer, which is passed itself as the container holding the DD
            // payments section and its arrow.
            case 2: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.toggleExpandingSection(view, com.jalvador.myvm.R.id.dd_payments_expanding_section,
                            com.jalvador.myvm.R.id.dd_payments_down);
                }
                break;
            }
            // From noteText; id 4 comes from infoContainer.
            case 3: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.toggleLatestBillHelp(view, com.jalvador.myvm.R.id.expanding_section);
                }
                break;
            }
            case 4: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.toggleLatestBillHelp(view, com.jalvador.myvm.R.id.expanding_section);
                }
                break;
            }
            // From the secondary button; id 8 comes from the primary button. Both have their
            // visibility and text set by the auto pay results.
            case 5: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onMainActionClicked();
                }
                break;
            }
            // From codeText; the clicked view is passed on to onLinkClicked.
            case 6: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onLinkClicked(view);
                }
                break;
            }
            // From contentContainer; id 10 comes from bannerContainer. Both are visible only while
            // the payment link flag is true.
            case 7: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onPaymentLinkClicked(view);
                }
                break;
            }
            case 8: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onMainActionClicked();
                }
                break;
            }
            // From queryArrowContainer, whose surrounding query container hides for new customers.
            case 9: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.openEvdeDexChat(view);
                }
                break;
            }
            case 10: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onPaymentLinkClicked(view);
                }
                break;
            }
            // From the header container, which is visible only while auto pay is visible.
            case 11: {
                MyBillFragment.BillActions detailsViewModel = mDetailsViewModel;
                if (detailsViewModel != null) {
                    detailsViewModel.onAutoPayClicked(view);
                }
                break;
            }
            default:
                break;
        }
    }
}
