/*
 * Gson-mapped partial charge group: a total amount, the charges it applies, and their type.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose

class PartialCharges {

    @Expose
    var amount: Amount? = null

    @Expose
    var appliedCharge: ObservableArrayList<AppliedCharge>? = null

    @Expose
    var chargeType: String? = null
}
