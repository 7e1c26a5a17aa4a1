/*
 * Shows a credit summary from a CreditDetails object and routes two clicks to the bill screen's
 * actions. setPaymentState, setCreditDetails and invalidateAll set dirty bits 0x1, 0x2 and 0x4.
 * executeBindings recomputes texts and visibilities when 0x2 or 0x4 is set, and attaches the click
 * listeners only on 0x4. Higher bits are set during a pass to record which branch each condition
 * took, so a prefixed string or the error text is built only when it will be shown. Clicks land in
 * onItemClick, which reads whatever paymentState is current at that moment.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.billing.CreditDetails;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.myvm.R;

public class CreditDetailsBindingImpl extends CreditDetailsBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 12 to 15 are found by id; the other slots out of 16 come from binding tags, which
        // the constructor clears.
        sViewsWithIds.put(R.id.credit_circle_image, 12);
        sViewsWithIds.put(R.id.credit_used_top_right_tv, 13);
        sViewsWithIds.put(R.id.credit_extra_layout, 14);
        sViewsWithIds.put(R.id.credit_limit_extra_available_right_tv, 15);
    }
    // views
    private final LinearLayout mCreditLeftLayout;
    private final LinearLayout mExtraLayout;
    private final LinearLayout mHelpLayout;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public CreditDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CreditDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[15]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[13]
            );
        this.amountView.setTag(null);
        this.cardNumberView.setTag(null);
        this.container.setTag(null);
        this.dateView.setTag(null);
        this.detailsLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.labelView.setTag(null);
        this.footerLayout.setTag(null);
        this.mCreditLeftLayout = (LinearLayout) bindings[1];
        this.mCreditLeftLayout.setTag(null);
        this.mExtraLayout = (LinearLayout) bindings[7];
        this.mExtraLayout.setTag(null);
        this.mHelpLayout = (LinearLayout) bindings[5];
        this.mHelpLayout.setTag(null);
        this.totalView.setTag(null);
        // The two listeners created next carry the numbers 1 and 2, the same numbers onItemClick
        // switches on.
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, yet it passes both the 0x6 mask for the texts and the 0x4 mask
                // for the listeners, so the first pass does everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 19 and 46 map to the two variables; any other id returns false.
        if (19 == variableId) {
            setPaymentState((MyBillFragment.BillActions) variable);
        }
        else if (46 == variableId) {
            setCreditDetails((CreditDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPaymentState(MyBillFragment.BillActions paymentState) {
        this.paymentState = paymentState;
        synchronized(this) {
            // Bit 0x1 falls outside every mask executeBindings tests, so this rebind changes no
            // view. New actions still take effect because the click handlers read
            // this.paymentState at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setCreditDetails(CreditDetails creditDetails) {
        this.creditDetails = creditDetails;
        synchronized(this) {
            // Bit 0x2 is inside the 0x6 mask, so the next pass recomputes every text and
            // visibility but leaves the listeners as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CreditDetails creditDetails = this.creditDetails;
        boolean creditLeftPartial = true;
        String creditDetailsRemainingCredit = null;
        String creditDetailsCreditUsed = null;
        float creditDetailsCreditLeftPercent = 0f;
        boolean remainingCreditIsDashCardNumber = false;
        boolean remainingCreditIsDashDate = false;
        boolean creditUsedIsDashTotal = false;
        boolean creditUsedIsDashLabel = false;
        boolean creditLeftFull = false;
        boolean creditLeftAtMostHalf = false;
        boolean creditLeftAboveSixty = false;
        boolean creditLeftAboveHalf = false;
        int containerVisibility = 0;
        int footerVisibility = 0;
        int creditLeftVisibility = 0;
        int helpVisibility = 0;
        int extraVisibility = 0;
        String labelText = null;
        String cardNumberText = null;
        String remainingCreditPoundDate = null;
        String creditUsedPoundTotal = null;
        String creditDetailsShowDataError = null;
        String dateText = null;
        String totalText = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null object the strings stay null and the percent stays 0. That later
                // hides mCreditLeftLayout, shows container and hides the help and extra layouts.
                if (creditDetails != null) {
                    // read creditDetails.getRemainingCredit(context)
                    creditDetailsRemainingCredit = creditDetails.getRemainingCredit(getRoot().getContext());
                    // read creditDetails.getCreditUsed(context)
                    creditDetailsCreditUsed = creditDetails.getCreditUsed(getRoot().getContext());
                    // read creditDetails.getCreditLeftPercent()
                    creditDetailsCreditLeftPercent = creditDetails.getCreditLeftPercent();
                }

                if (creditDetailsRemainingCredit != null) {
                    // A remaining-credit value equal to the dash_dash_value string, ignoring case,
                    // makes dateView and cardNumberView show the showDataError text instead of a
                    // prefixed amount.
                    remainingCreditIsDashCardNumber = creditDetailsRemainingCredit.equalsIgnoreCase(cardNumberView.getResources().getString(R.string.dash_dash_value));
                    remainingCreditIsDashDate = creditDetailsRemainingCredit.equalsIgnoreCase(dateView.getResources().getString(R.string.dash_dash_value));
                }
            if((dirtyFlags & 0x6L) != 0) {
                // Bit 0x10000 (dash) later asks for showDataError; bit 0x8000 (no dash) builds the
                // prefixed card-number text.
                if(remainingCreditIsDashCardNumber) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                // Bit 0x100 also asks for showDataError; bit 0x80 builds the prefixed date text.
                if(remainingCreditIsDashDate) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                if (creditDetailsCreditUsed != null) {
                    // When the used credit equals the dash value, totalView and labelView show the
                    // dash string itself, with no prefix and no error text.
                    creditUsedIsDashTotal = creditDetailsCreditUsed.equalsIgnoreCase(totalView.getResources().getString(R.string.dash_dash_value));
                    creditUsedIsDashLabel = creditDetailsCreditUsed.equalsIgnoreCase(labelView.getResources().getString(R.string.dash_dash_value));
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(creditUsedIsDashTotal) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(creditUsedIsDashLabel) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

                // Exact float equality: only a percent of exactly 1.0f counts as full, so 0.9999f
                // does not show mExtraLayout.
                creditLeftFull = creditDetailsCreditLeftPercent == 1.0f;
                creditLeftAtMostHalf = creditDetailsCreditLeftPercent <= 0.5;
                creditLeftAboveSixty = creditDetailsCreditLeftPercent > 0.6;
                creditLeftAboveHalf = creditDetailsCreditLeftPercent > 0.5;
            if((dirtyFlags & 0x6L) != 0) {
                if(creditLeftFull) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(creditLeftAtMostHalf) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                // Bit 0x10, set only above 0.6, is the one branch that later lets
                // creditLeftPartial stay true.
                if(creditLeftAboveSixty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(creditLeftAboveHalf) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }

                // Worked example at 0.75: extra INVISIBLE, container GONE, mCreditLeftLayout
                // VISIBLE and, further down, mHelpLayout VISIBLE. At 1.0 the extra layout shows
                // and help hides; at 0.4 container shows and mCreditLeftLayout is GONE.
                extraVisibility = creditLeftFull ? View.VISIBLE : View.INVISIBLE;
                containerVisibility = creditLeftAboveHalf ? View.GONE : View.VISIBLE;
                footerVisibility = creditLeftAboveSixty ? View.INVISIBLE : View.VISIBLE;
                creditLeftVisibility = creditLeftAtMostHalf ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x200000L) != 0) {
            // Built only when the label is not the dash value; the unicode_pound_char string is
            // prefixed to the used amount.
            labelText = labelView.getResources().getString(R.string.unicode_pound_char) + creditDetailsCreditUsed;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            cardNumberText = cardNumberView.getResources().getString(R.string.unicode_pound_char) + creditDetailsRemainingCredit;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Together with the bit 0x10 test, this makes the credit partial only for a percent
            // above 0.6 and below 1.0. For example, 0.8 qualifies but 0.55 and 1.0 do not.
            creditLeftPartial = creditDetailsCreditLeftPercent < 1.0f;
        }
        else {
            creditLeftPartial = false;
        }
        if ((dirtyFlags & 0x80L) != 0) {
            remainingCreditPoundDate = dateView.getResources().getString(R.string.unicode_pound_char) + creditDetailsRemainingCredit;
        }
        if ((dirtyFlags & 0x80000L) != 0) {
            creditUsedPoundTotal = totalView.getResources().getString(R.string.unicode_pound_char) + creditDetailsCreditUsed;
        }
        // Either dash branch (0x10000 for the card number, 0x100 for the date) needs the error
        // text; if neither was taken, showDataError is not called.
        if ((dirtyFlags & 0x10100L) != 0) {
            if (creditDetails != null) {
                // read creditDetails.showDataError(context)
                creditDetailsShowDataError = creditDetails.showDataError(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (!creditLeftAboveSixty) {
                creditLeftPartial = false;
            }
            // Each text takes exactly one of its two candidates, chosen by the dash comparisons
            // made above.
            dateText = remainingCreditIsDashDate ? creditDetailsShowDataError : remainingCreditPoundDate;
            if (remainingCreditIsDashCardNumber) {
                cardNumberText = creditDetailsShowDataError;
            }
            totalText = creditUsedIsDashTotal ? totalView.getResources().getString(R.string.dash_dash_value) : creditUsedPoundTotal;
            if (creditUsedIsDashLabel) {
                labelText = labelView.getResources().getString(R.string.dash_dash_value);
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(creditLeftPartial) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // mHelpLayout uses INVISIBLE rather than GONE, so it keeps its space in the layout
            // while hidden.
            helpVisibility = creditLeftPartial ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.container.setVisibility(containerVisibility);
            TextViewBindingAdapter.setText(this.dateView, dateText);
            TextViewBindingAdapter.setText(this.cardNumberView, cardNumberText);
            TextViewBindingAdapter.setText(this.totalView, totalText);
            TextViewBindingAdapter.setText(this.labelView, labelText);
            // footerLayout is the panel's root, shown and hidden by the bill screen with its stop.
            this.mCreditLeftLayout.setVisibility(creditLeftVisibility);
            this.mHelpLayout.setVisibility(helpVisibility);
            this.mExtraLayout.setVisibility(extraVisibility);
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once;
        // later variable changes do not reattach them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.amountView.setOnClickListener(mCallback1);
            this.detailsLayout.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // Both cases do the same thing: they pass the clicked view and the
        // credit_help_expand_section id to toggleCreditHelp.
        switch (callbackArg_0) {
        case 1: {
            // localize variables for thread safety
            MyBillFragment.BillActions paymentState = this.paymentState;
            // Copying the field once means the null check and the call use the same object even if
            // setPaymentState runs in between. With no actions set, the click is ignored.
            if (paymentState != null) {
                paymentState.toggleCreditHelp(callbackArg_1, R.id.credit_help_expand_section);
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            MyBillFragment.BillActions paymentState = this.paymentState;
            if (paymentState != null) {
                paymentState.toggleCreditHelp(callbackArg_1, R.id.credit_help_expand_section);
            }
            break;
        }
        }
    }
}
