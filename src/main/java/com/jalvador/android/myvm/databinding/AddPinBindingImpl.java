/*
 * Concrete add-PIN binding. It maps the inflated layout's views to array slots by resource id,
 * hands them to the base constructor and keeps a single dirty flag. The layout binds no
 * expressions, so executeBindings only clears that flag. The flag mainly lets hasPendingBindings
 * report a pass that requestRebind has queued. The constructor ends with invalidateAll, so a first
 * pass is pending once construction finishes.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.views.PinEntryEditText;
import com.jalvador.myvm.R;

public class AddPinBindingImpl extends AddPinBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root
     * layout, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_pin_toolbar_container, 1);
        sViewsWithIds.put(R.id.placeholder_toolbar, 2);
        sViewsWithIds.put(R.id.placeholder_toolbar_curved_shape, 3);
        sViewsWithIds.put(R.id.placeholder_toolbar_back_btn, 4);
        sViewsWithIds.put(R.id.add_pin_header_tv, 5);
        sViewsWithIds.put(R.id.add_pin_first_one_tv, 6);
        sViewsWithIds.put(R.id.add_pin_first_edt, 7);
        sViewsWithIds.put(R.id.add_pin_second_one_tv, 8);
        sViewsWithIds.put(R.id.add_pin_second_edt, 9);
        sViewsWithIds.put(R.id.error_container, 10);
        sViewsWithIds.put(R.id.oops_fail_pin_tv, 11);
        sViewsWithIds.put(R.id.add_pin_cancel_btn, 12);
        sViewsWithIds.put(R.id.add_pin_done_btn_container, 13);
        sViewsWithIds.put(R.id.add_pin_invalid_btn, 14);
        sViewsWithIds.put(R.id.add_pin_done_btn, 15);
        sViewsWithIds.put(R.id.the_real_edit_text, 16);
    }

    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the flags to bit 0x1.
     */
    private long mDirtyFlags = -1;

    public AddPinBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the array size: the root in slot 0 plus slots 1 to 16 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private AddPinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type found at that slot in the layout, or construction
        // fails with ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[12]
                , (Button) bindings[15]
                , (FrameLayout) bindings[13]
                , (PinEntryEditText) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (Button) bindings[14]
                , (PinEntryEditText) bindings[9]
                , (TextView) bindings[8]
                , (RelativeLayout) bindings[1]
                , (LinearLayout) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[2]
                , (ImageView) bindings[4]
                , (ImageView) bindings[3]
                , (EditText) bindings[16]
        );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Tags the root view with this binding, so the binding can be looked up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // No variables are bound, so nothing is stored and every id gets a result of true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag only; no view is touched because no values are bound.
            mDirtyFlags = 0;
        }
    }
}
