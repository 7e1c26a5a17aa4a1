/*
 * Connects the PIN entry screen's inflated views to the fields of PinEntryBinding and accepts a
 * LockPinViewModel, but binds no values to views. The public constructor collects 24 views through
 * mapBindings, and the private one hands them to the superclass in its parameter order, which
 * differs from slot order. setPinState only stores the model: it sets no dirty bit, notifies no
 * observer and requests no rebind. invalidateAll sets bit 0x2 and asks for a rebind, and
 * executeBindings just clears the bits, so hasPendingBindings is true only between those two
 * calls.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.security.LockPinViewModel;
import com.jalvador.android.myvm.views.MaskedPinEntryEditText;
import com.jalvador.android.myvm.views.PinEntryEditText;
import com.jalvador.myvm.R;

public class PinEntryBindingImpl extends PinEntryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0, the root, comes from a binding tag; slots 1 to 23 come from ids. That is why the
     * slot count below is 24 and only lockPinContainer has its tag cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.enter_pin_tv_1, 1);
        sViewsWithIds.put(R.id.pin_vm_logo_iv, 2);
        sViewsWithIds.put(R.id.enter_pin_tv_2, 3);
        sViewsWithIds.put(R.id.enter_pin_tv_3, 4);
        sViewsWithIds.put(R.id.enter_pin_tv_3_a, 5);
        sViewsWithIds.put(R.id.error_container_alt, 6);
        sViewsWithIds.put(R.id.oops_fail_pin_tv_a, 7);
        sViewsWithIds.put(R.id.pin_entry_container, 8);
        sViewsWithIds.put(R.id.pin_entry_custom_show_edt, 9);
        sViewsWithIds.put(R.id.pin_entry_custom_edt, 10);
        sViewsWithIds.put(R.id.error_container, 11);
        sViewsWithIds.put(R.id.oops_fail_pin_tv, 12);
        sViewsWithIds.put(R.id.pin_entry_show_pin_tv, 13);
        sViewsWithIds.put(R.id.guideline_horizontal, 14);
        sViewsWithIds.put(R.id.guideline_vertical, 15);
        sViewsWithIds.put(R.id.pin_entry_forgotten_pin_tv, 16);
        sViewsWithIds.put(R.id.guideline_horizontal_40, 17);
        sViewsWithIds.put(R.id.pin_entry_still_hope_tv, 18);
        sViewsWithIds.put(R.id.sign_in_container, 19);
        sViewsWithIds.put(R.id.lock_pin_still_hope_border_one_view, 20);
        sViewsWithIds.put(R.id.lock_pin_still_hope_sign_in_tv, 21);
        sViewsWithIds.put(R.id.lock_pin_red_arrow, 22);
        sViewsWithIds.put(R.id.lock_pin_still_hope_border_two_view, 23);
    }

    public PinEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private PinEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow parameter order: the first parameter is slot 1 but the tenth
        // is slot 0, the root ConstraintLayout. Reordering either list must keep each cast matched
        // to its slot.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[6]
            , (Guideline) bindings[14]
            , (Guideline) bindings[17]
            , (Guideline) bindings[15]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[22]
            , (View) bindings[20]
            , (View) bindings[23]
            , (TextView) bindings[21]
            , (TextView) bindings[12]
            , (TextView) bindings[7]
            , (FrameLayout) bindings[8]
            , (MaskedPinEntryEditText) bindings[10]
            , (PinEntryEditText) bindings[9]
            , (TextView) bindings[16]
            , (TextView) bindings[13]
            , (TextView) bindings[18]
            , (AppCompatImageView) bindings[2]
            , (RelativeLayout) bindings[19]
            );
        this.lockPinContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The initializer sets every bit, then invalidateAll in the constructor replaces that with
     * 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 54 is the only accepted variable; any other id returns false.
        if (54 == variableId) {
            setPinState((LockPinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPinState(LockPinViewModel PinState) {
        // Nothing else happens here, so replacing the model changes no view and schedules no pass.
        this.mPinState = PinState;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits under the lock ends the pending state that invalidateAll started;
        // there are no expressions to evaluate.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
