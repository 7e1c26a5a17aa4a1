/*
 * Describes one service line on a work order: its codes, rates, quantities, points, campaign and
 * package, read from JSON by Gson. Rates and the prorated amount stay strings.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WorkOrderService : Serializable {

    @Expose
    var campaign: Campaign? = null
    @Expose
    var contractNumber: String? = null
    @Expose
    var employeeNumber: String? = null
    /**
     * Int fields keep 0 when their JSON key is absent, so a real 0 cannot be told apart from a
     * missing value.
     */
    @Expose
    var fromQuantity: Int = 0
    /**
     * The JSON key is "package", mapped explicitly because it is a reserved word in Kotlin.
     */
    @Expose
    @SerializedName("package")
    var mPackage: WorkOrderPackage? = null
    @Expose
    var newRate: String? = null
    @Expose
    var oldRate: String? = null
    @Expose
    var proratedAmount: String? = null
    @Expose
    var serviceCode: String? = null
    @Expose
    var serviceCodeShortDescription: String? = null
    @Expose
    var toQuantity: Int = 0
    @Expose
    var userId: String? = null
    @Expose
    var workOrderPoints: Int = 0

}
