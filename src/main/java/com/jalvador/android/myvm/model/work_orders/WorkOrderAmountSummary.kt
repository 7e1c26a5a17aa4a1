/*
 * Serializable Gson model of order amounts; each value is kept as a nullable String, so any
 * arithmetic needs a null check and parsing first.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderAmountSummary : Serializable {
    @Expose
    var depositAmount: String? = null
    @Expose
    var installAmount: String? = null
    @Expose
    var monthlyAmount: String? = null
    @Expose
    var proratedAmount: String? = null
    @Expose
    var cashOnDeliveryAmount: String? = null
    @Expose
    var totalMonthlyServiceAmount: String? = null

}
