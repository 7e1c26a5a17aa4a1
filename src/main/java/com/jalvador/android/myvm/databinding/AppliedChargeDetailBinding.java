/*
 * Base binding for one applied-charge detail row. It keeps the date and amount text views, the
 * separator and a bottom line view as public fields. It also holds the bound AppliedCharge in a
 * protected field, which setCharge assigns in a subclass.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.AppliedCharge;

public abstract class AppliedChargeDetailBinding extends ViewDataBinding {
    public final TextView appliedChargeDateListItem;
    public final View pinkBottomLine;
    public final View separator;
    /**
     * Null until setCharge runs; getCharge returns the stored reference as it is.
     */
    protected AppliedCharge charge;
    public final TextView appliedChargeAmountListItem;

    protected AppliedChargeDetailBinding(Object bindingComponent, View root, int localFieldCount
            , TextView appliedChargeDateListItem
            , TextView appliedChargeAmountListItem
            , View pinkBottomLine
            , LinearLayout pinkIndicators
            , View pinkRing
            , View separator
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appliedChargeDateListItem = appliedChargeDateListItem;
        this.appliedChargeAmountListItem = appliedChargeAmountListItem;
        this.pinkBottomLine = pinkBottomLine;
        this.separator = separator;
    }

    public abstract void setCharge(AppliedCharge Charge);

    public AppliedCharge getCharge() {
        return charge;
    }
}
