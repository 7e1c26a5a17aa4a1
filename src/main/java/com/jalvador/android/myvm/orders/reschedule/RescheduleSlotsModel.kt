/*
 * Wraps one list of appointment days for binding, with a RescheduleAdapter built once over that
 * same list and click listener.
 */
package com.jalvador.android.myvm.orders.reschedule

import androidx.databinding.BaseObservable

class RescheduleSlotsModel(
    val data: List<ScheduleSlots>,
    listener: OnRescheduleItemClickListener
): BaseObservable() {

    val adapter = RescheduleAdapter(data, listener)

    val items: List<ScheduleSlots>
        get() = data
}
