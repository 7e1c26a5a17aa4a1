/*
 * Callback through which RescheduleAdapter reports a tapped row's view, its position and its
 * ScheduleSlots.
 */
package com.jalvador.android.myvm.orders.reschedule

import android.view.View

interface OnRescheduleItemClickListener {
    fun onItemClick(view: View, position: Int, state: ScheduleSlots)
}
