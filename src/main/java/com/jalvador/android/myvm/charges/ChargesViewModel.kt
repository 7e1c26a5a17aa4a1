package com.jalvador.android.myvm.charges

import androidx.databinding.a_2

class ChargesViewModel(val chargeList: ChargeListHolder) : a_2() {
    /**
     * Each view model owns a fresh adapter that has no rows until setItems is called on it.
     */
    val adapter: ChargesAdapter = ChargesAdapter()
}
