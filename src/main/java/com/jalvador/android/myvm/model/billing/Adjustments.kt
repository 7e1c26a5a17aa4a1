package com.jalvador.android.myvm.model.billing

import androidx.databinding.m

import com.google.gson.annotations.Expose

class Adjustments{
    @Expose
    var amount: Amount? = null
    @Expose
    var appliedCharge: m<AppliedCharge>? = null
    @Expose
    var transactionCount: Int = 0
    @Expose
    var chargeType: String? = null

    var hassDDPaymentFailed: Boolean = false
}
