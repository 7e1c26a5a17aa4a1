/*
 * Binding for a recent-charges list item that maps its six views and holds a CustomerStatement and
 * an index for the base class. It has no bound expressions. setStatement and setIndex store values
 * without marking anything dirty, executeBindings only clears the mask, and onFieldChange never
 * reports a change. As a result, setting a variable does not by itself update any view.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.myvm.R;

public class RecentChargesItemBinding extends BillSummaryBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 1 to 5. Slot 0 is the root LinearLayout, and the constructor
     * casts each slot by number.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final LinearLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.recent_charges_bill_list_item_icon_iv, 1);
        sViewsWithIds.put(R.id.recent_charges_bill_list_item_title_tv, 2);
        sViewsWithIds.put(R.id.right_arrow_ic_iv, 3);
        sViewsWithIds.put(R.id.product_usage_amount_tv, 4);
        sViewsWithIds.put(R.id.rc_item_pound, 5);
    }

    public RecentChargesItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 34 is the index and must be a non-null Integer, since it is unboxed. 39 is the
        // statement. Any other id returns false.
        if (34 == variableId) {
            setIndex(((Integer) variable).intValue());
        } else if (39 != variableId) {
            return false;
        } else {
            setStatement((CustomerStatement) variable);
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only flag ever set, and only here. hasPendingBindings reports it until
            // the next executeBindings clears it.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    private RecentChargesItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable slots to the base class, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[5], (ImageView) bindings[1], (TextView) bindings[2], (ImageView) bindings[3]);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // com.jalvador.android.myvm.databinding.BillSummaryBinding
    public void setStatement(CustomerStatement customerStatement) {
        this.mStatement = customerStatement;
    }

    @Override // com.jalvador.android.myvm.databinding.BillSummaryBinding
    public void setIndex(int index) {
        this.mIndex = index;
    }
}
