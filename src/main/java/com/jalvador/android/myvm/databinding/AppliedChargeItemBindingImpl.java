/*
 * Binds an applied-charge list item: the charge's description goes to one text view, and its
 * getAmountStr value, prefixed with the unicode_pound_char string, goes to another. setCharge sets
 * dirty bit 0x1 and invalidateAll sets bit 0x2. executeBindings swaps the flags out under the lock
 * and rewrites both texts when either bit is set. A null charge or a null amount leaves the
 * matching text null.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.model.billing.Amount;
import com.jalvador.android.myvm.model.billing.AppliedCharge;
import com.jalvador.myvm.R;

public class AppliedChargeItemBindingImpl extends AppliedChargeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the date view is mapped by id. The root, description and amount views fill slots 0,
        // 1 and 2 of the four-slot array.
        sViewsWithIds.put(R.id.applied_charge_date_list_item, 3);
    }

    private final RelativeLayout rootLayout;
    private final TextView descriptionView;
    private final TextView amountView;
    /**
     * All bits are set until the first pass, so hasPendingBindings starts out true.
     */
    private long mDirtyFlags = -1;

    public AppliedChargeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AppliedChargeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionView = (TextView) bindings[1];
        this.descriptionView.setTag(null);
        this.amountView = (TextView) bindings[2];
        this.amountView.setTag(null);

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
        // Only id 59 is accepted, which is the id setCharge reports.
        if (59 == variableId) {
            setCharge((AppliedCharge) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCharge(AppliedCharge Charge) {
        this.charge = Charge;
        synchronized (this) {
            // OR-ing keeps a pending full-rebind bit 0x2 in place.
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
            // Taking and clearing the flags under the lock lets a concurrent setCharge queue its
            // own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppliedCharge charge = this.charge;
        String chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr = null;
        String chargeDescription = null;
        Amount chargeAmount = null;

        // Mask 0x3: either a new charge or a full invalidation refreshes both texts.
        if ((dirtyFlags & 0x3L) != 0) {
            if (charge != null) {
                chargeDescription = charge.getDescription();
                chargeAmount = charge.getAmount();
            }
            if (chargeAmount != null) {
                chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr = chargeAmount.getAmountStr();
            }
            // Example: getAmountStr returns "12.50", so the view shows the unicode_pound_char
            // string followed by "12.50". A null amount string leaves the text null instead of
            // showing the prefix alone.
            if (chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr != null) {
                chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr = amountView.getResources().getString(R.string.unicode_pound_char) + chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, chargeDescription);
            TextViewBindingAdapter.setText(this.amountView, chargeAmountAndroidStringUnicodePoundCharChargeAmountAmountStr);
        }
    }
}
