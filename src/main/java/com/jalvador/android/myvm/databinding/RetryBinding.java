/*
 * Binds a layout made of a root LinearLayout and a retry button that carry no binding expressions.
 * There are no variables, and executeBindings only clears the dirty bits.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.myvm.R;

public class RetryBinding extends RetryBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The retry button is index 1 and the root layout index 0, which fills the 2 entries
        // passed to mapBindings.
        sViewsWithIds.put(R.id.retry_btn, 1);
    }
    private final LinearLayout retryLayout;

    public RetryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RetryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            );
        this.retryLayout = (LinearLayout) bindings[0];
        // Clears the layout tag from the root, which is the only tagged view.
        this.retryLayout.setTag(null);
        setRootTag(root);
        // Queues one pass, and that pass only resets the flags so hasPendingBindings becomes
        // false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is updated here, and clearing the bits under the lock is what ends the pending
        // state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
