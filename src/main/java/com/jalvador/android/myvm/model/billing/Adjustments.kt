/*
 * Gson-exposed adjustment total, with applied charges held in an ObservableArrayList for data
 * binding.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose

class Adjustments{
    @Expose
    var amount: Amount? = null
    @Expose
    var appliedCharge: ObservableArrayList<AppliedCharge>? = null
    @Expose
    var transactionCount: Int = 0
    @Expose
    var chargeType: String? = null

    var hassDDPaymentFailed: Boolean = false
}
