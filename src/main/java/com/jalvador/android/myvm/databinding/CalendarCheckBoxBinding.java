/*
 * Abstract data-binding holder for a calendar check box layout: the constructor passes the binding
 * component, root view and local field count to ViewDataBinding and stores the four views a
 * concrete subclass hands it. The ScheduleSlots state is written only through the abstract setter,
 * which a subclass implements, and read back through getCalendarState.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.orders.reschedule.ScheduleSlots;
import com.jalvador.android.myvm.views.orders.MyVMCalendarCheckBox;

public abstract class CalendarCheckBoxBinding extends ViewDataBinding {

    // views
    public final AppCompatTextView caption;
    public final ConstraintLayout container;
    public final AppCompatTextView label;
    public final MyVMCalendarCheckBox checkBox;

    // variables
    protected ScheduleSlots mCalendarState;

    protected CalendarCheckBoxBinding(Object bindingComponent, View root, int localFieldCount
        , MyVMCalendarCheckBox checkBox
        , AppCompatTextView label
        , ConstraintLayout container
        , AppCompatTextView caption
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.label = label;
        this.container = container;
        this.caption = caption;
    }

    /**
     * A subclass must store the value in mCalendarState, because getCalendarState returns only
     * that field, which is null until written.
     */
    public abstract void setCalendarState(ScheduleSlots CalendarState);

    public ScheduleSlots getCalendarState() {
        return mCalendarState;
    }
}
