/*
 * Groups an Amount, the latest payment as an AppliedCharge, and an observable list of applied
 * charges for data-bound views.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList
import com.google.gson.annotations.Expose

class ChargeSummary {

    @Expose
    var amount: Amount? = null

    @Expose
    var latestPayment: AppliedCharge? = null

    @Expose
    var appliedCharge: ObservableArrayList<AppliedCharge>? = null
}
