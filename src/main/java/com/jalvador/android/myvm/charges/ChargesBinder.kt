/*
 * Attaches the adapter, gives it the data, then unfreezes the RecyclerView's layout.
 */
package com.jalvador.android.myvm.charges

import androidx.recyclerview.widget.RecyclerView

class ChargesBinder {
    fun bindCharges(recyclerView: RecyclerView, adapter: ChargesAdapter, data: ChargeListHolder) {
        recyclerView.setAdapter(adapter)
        adapter.setItems(data)
        recyclerView.setLayoutFrozen(false)
    }
}
