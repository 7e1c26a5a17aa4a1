/*
 * Fills the amount text of an applied-charge detail row from the bound charge. setCharge stores
 * the charge, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags under the lock, then recomputes the text when either
 * bit is set. The amount is shown as the unicode_pound_char string followed by the absolute
 * amount, unless the amount matches the dash resource; in that case the charge's own error text is
 * shown. Only the amount view is written here.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.model.billing.Amount;
import com.jalvador.android.myvm.model.billing.AppliedCharge;
import com.jalvador.myvm.R;

public class AppliedChargeDetailBindingImpl extends AppliedChargeDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.applied_charge_date_list_item, 2);
        sViewsWithIds.put(R.id.separator, 3);
        sViewsWithIds.put(R.id.pink_indicators, 4);
        sViewsWithIds.put(R.id.pink_ring, 5);
        sViewsWithIds.put(R.id.pink_bottom_line, 6);
    }

    private final RelativeLayout rootLayout;
    /**
     * All bits are set at first, so a pass counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public AppliedChargeDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AppliedChargeDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2]
                , (TextView) bindings[1]
                , (View) bindings[6]
                , (LinearLayout) bindings[4]
                , (View) bindings[5]
                , (View) bindings[3]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appliedChargeAmountListItem.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 59 is the same id that setCharge reports through notifyPropertyChanged. Any other id is
        // refused with false.
        if (59 == variableId) {
            // A value of another type fails here with ClassCastException.
            setCharge((AppliedCharge) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCharge(AppliedCharge Charge) {
        this.charge = Charge;
        synchronized (this) {
            // Bit 0x1 marks the charge as changed. It is OR-ed in, so a pending full rebind (0x2)
            // is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and zeroed under the lock, so a setCharge that arrives mid-pass
            // sets a new bit and triggers its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isDash = false;
        AppliedCharge charge = this.charge;
        String amountText = null;
        String chargeAmountAmountStrAbs;

        // Mask 0x3 covers both a new charge and a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {
            Amount chargeAmount;
            if (charge != null) {
                chargeAmount = charge.getAmount();
            } else {
                chargeAmount = null;
            }
            if (chargeAmount != null) {
                chargeAmountAmountStrAbs = chargeAmount.getAmountStrAbs();
            } else {
                chargeAmountAmountStrAbs = null;
            }
            if (chargeAmountAmountStrAbs != null) {
                // The comparison ignores case. A null string counts as a dash.
                isDash = chargeAmountAmountStrAbs.equalsIgnoreCase(appliedChargeAmountListItem.getResources().getString(R.string.dash_dash_value));
            } else {
                isDash = true;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isDash) {
                    // Bits 0x8 and 0x4 exist only in this local copy. They record which branch was
                    // taken, so only that branch's string is built below.
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        } else {
            chargeAmountAmountStrAbs = null;
        }
        // Example: getAmountStrAbs returns "4.99", which does not match the dash resource. Bit 0x4
        // is set, and the text becomes the unicode_pound_char string followed by "4.99".
        String chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStrAbs = (dirtyFlags & 0x4L) != 0
                ? appliedChargeAmountListItem.getResources().getString(R.string.unicode_pound_char) + chargeAmountAmountStrAbs
                : null;
        // With a null charge isDash is true, but this value stays null, so the view is cleared
        // instead of showing an error.
        String inflatedErrorMessageValue1 = (dirtyFlags & 0x8L) != 0 && charge != null
                ? charge.showDataError(getRoot().getContext())
                : null;
        if ((dirtyFlags & 0x3L) != 0) {
            // a dashed amount shows the charge's data error instead of a price
            amountText = isDash ? inflatedErrorMessageValue1 : chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStrAbs;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.appliedChargeAmountListItem, amountText);
        }
    }
}
