/*
 * Base binding for an applied-charge list item. It holds the bound AppliedCharge in a protected
 * field for a subclass to read when it binds.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.AppliedCharge;

public abstract class AppliedChargeItemBinding extends ViewDataBinding {
    protected AppliedCharge charge;

    protected AppliedChargeItemBinding(Object bindingComponent, View root, int localFieldCount
            , TextView appliedChargeDateListItem
    ) {
        super(bindingComponent, root, localFieldCount);
    }
}
