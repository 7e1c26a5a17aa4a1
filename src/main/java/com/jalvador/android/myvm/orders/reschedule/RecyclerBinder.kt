/*
 * Attaches the adapter to the list, passes it the slots only when they are non-null, and unfreezes
 * layout.
 */
package com.jalvador.android.myvm.orders.reschedule

import androidx.recyclerview.widget.RecyclerView

class RecyclerBinder {
    fun bindAdapter(
        recyclerView: RecyclerView,
        adapter: RescheduleAdapter,
        items: List<ScheduleSlots>?
    ) {
        recyclerView.adapter = adapter
        items?.let {
            adapter.setItems(it)
        }
        recyclerView.isLayoutFrozen=false
    }
}
