/*
 * Binds a charge summary to a single recycler view. The list is shown only when the summary exists
 * and has charges, and the applied charges are handed to the fragment companion supplied by the
 * binding component. Setting the summary sets bit 0x2, a change reported by the observed charge
 * list sets bit 0x1, and a full refresh sets 0x4; executeBindings redoes all its work when any of
 * the three is set.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.billing.AppliedCharge;
import com.jalvador.android.myvm.model.billing.ChargeSummary;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;

public class ChargeSummaryBindingImpl extends ChargeSummaryBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdIndexes = null;

    public ChargeSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The root is the only bound view, so mapBindings returns one slot holding the recycler
        // view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIdIndexes));
    }

    private ChargeSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; slot 0 is the applied charges list.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[0]
        );
        // The binding component must supply MyBillFragment.Companion, because executeBindings calls
        // getMyBillFragmentCompanion() on it to fill the list.
        ensureBindingComponentIsNotNull(MyBillFragment.Companion.class);
        this.chargeList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setChargeSummary((ChargeSummary) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setChargeSummary(ChargeSummary ChargeSummary) {
        this.mChargeSummary = ChargeSummary;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the applied charges list registered in executeBindings, can trigger
        // a rebind here.
        switch (localFieldId) {
            case 0 :
                return onChangeAppliedCharges((ObservableList<AppliedCharge>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppliedCharges(ObservableList<AppliedCharge> appliedCharges, int fieldId) {
        // Returning true tells the library that the change dirtied this binding, so it schedules a
        // rebind; other field ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChargeSummary chargeSummary = this.mChargeSummary;
        androidx.databinding.ObservableArrayList<AppliedCharge> appliedCharges = null;
        int rootVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
        boolean chargeSummaryNullInverses = false;
        boolean chargeSummaryNullSize0InverseChargeSummaryNullSize0State = false;

        if ((dirtyFlags & 0x7L) != 0) {
            if (chargeSummary != null) {
                appliedCharges = chargeSummary.getAppliedCharge();
            }
            // Registering on every pass moves the listener to the current summary's list, or drops
            // it when the list is null, so changes to an old list no longer reach this binding.
            updateRegistration(0, appliedCharges);
            chargeSummaryNullInverses = chargeSummary == null;
            if ((dirtyFlags & 0x7L) != 0) {
                if (chargeSummaryNullInverses) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        // Bit 0x20 is set just above only when the summary is non-null, so the size is read only
        // in that case.
        if ((dirtyFlags & 0x20L) != 0) {
            int chargeSummaryAppliedChargeSize0 = 0;
            if (appliedCharges != null) {
                chargeSummaryAppliedChargeSize0 = appliedCharges.size();
            }
            chargeSummaryNullSize0InverseChargeSummaryNullSize0State = chargeSummaryAppliedChargeSize0 == 0;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // hidden when there is no summary or it has no charges
            if (chargeSummaryNullInverses) {
                chargeSummaryNullSize0InverseChargeSummaryNullSize0State = true;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (chargeSummaryNullSize0InverseChargeSummaryNullSize0State) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Visibility stays 0, which is View.VISIBLE, unless the state is true. Example: a
            // summary with 3 charges gives size 3, a false state and a visible list; a null
            // summary forces the state to true and gives GONE.
            if (chargeSummaryNullSize0InverseChargeSummaryNullSize0State) {
                rootVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.chargeList.setVisibility(rootVisibilityAndroidViewViewGONEAndroidViewViewVISIBLE);
            // This call also runs when there is no summary, and then it passes null charges.
            mBindingComponent.getMyBillFragmentCompanion().bindAppliedCharges(this.chargeList, appliedCharges);
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x4.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
}
