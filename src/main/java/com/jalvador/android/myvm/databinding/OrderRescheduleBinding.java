/*
 * Binds a calendar slot row, where a ScheduleSlots value supplies two strings shown in the label
 * and caption text views. setCalendarState, or setVariable with id 31, stores the value, raises
 * bit 0x1 and requests a rebind. executeBindings later copies and clears the flags under the lock
 * and, if bit 0x1 or the invalidation bit 0x2 is set, pushes the texts. The check box is only
 * referenced here and is never bound.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.orders.reschedule.ScheduleSlots;
import com.jalvador.android.myvm.views.orders.MyVMCalendarCheckBox;
import com.jalvador.myvm.R;

public class OrderRescheduleBinding extends CalendarCheckBoxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The check box is found by resource id and lands in slot 3, one of the four slots passed
        // to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_reschedule_check_box, 3);
    }

    /**
     * Bit 0x1 means calendarState changed and 0x2 means a full invalidation; starting at -1 sets
     * every bit, so the first pass binds.
     */
    private long dirtyFlags = -1;

    public OrderRescheduleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (31 == variableId) {
            setCalendarState((ScheduleSlots) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String calendarStateSecondary = null;
        String calendarStateSelected = null;
        ScheduleSlots calendarState = this.mCalendarState;

        if ((dirtyFlags & 0x3L) != 0) {



            // A null state leaves both strings null, and both text views are then set to null text
            // on this pass.
            if (calendarState != null) {
                // read calendarState.selected
                calendarStateSelected = calendarState.getSelected();
                // read calendarState.secondary
                calendarStateSecondary = calendarState.getSecondary();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The secondary string goes to label and the selected string to caption; swapping
            // these two lines swaps what the user sees.
            TextViewBindingAdapter.setText(this.label, calendarStateSecondary);

            TextViewBindingAdapter.setText(this.caption, calendarStateSelected);
        }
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
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private OrderRescheduleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MyVMCalendarCheckBox) bindings[3],
                (AppCompatTextView) bindings[2],
                (ConstraintLayout) bindings[0],
                (AppCompatTextView) bindings[1]
        );
        // The label, container and caption were located by their binding tags, and those tags are
        // reset to null once the references are held.
        this.label.setTag(null);
        this.container.setTag(null);
        this.caption.setTag(null);
        setRootTag(root);
        // Requests the first rebind after all views are assigned; invalidateAll narrows the
        // initial -1 flags to 0x2, which still matches the 0x3 mask.
        invalidateAll();
    }

    @Override
    public void setCalendarState(ScheduleSlots calendarState) {
        this.mCalendarState = calendarState;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
