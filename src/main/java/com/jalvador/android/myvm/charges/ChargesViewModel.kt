/*
 * Observable holder that pairs a charge list with its own new ChargesAdapter.
 */
package com.jalvador.android.myvm.charges

import androidx.databinding.BaseObservable

class ChargesViewModel(val chargeList: ChargeListHolder) : BaseObservable() {
    val adapter: ChargesAdapter = ChargesAdapter()
}
