/*
 * Holds a work order's fault, appointment, primary finding, primary solution and problem codes,
 * each paired with a description, as nullable strings that Gson maps from JSON.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * Every field stays null when its JSON key is absent, so readers must null-check each one.
 */
class WorkOrderFaultDetails : Serializable {

    @Expose
    var appointmentCode: String? = null
    @Expose
    var appointmentCodeDescription: String? = null
    @Expose
    var faultCode: String? = null
    @Expose
    var faultCodeDescription: String? = null
    @Expose
    var primaryFindingCode: String? = null
    @Expose
    var primaryFindingCodeDescription: String? = null
    @Expose
    var primarySolutionCode: String? = null
    @Expose
    var primarySolutionCodeDescription: String? = null
    @Expose
    var workOrderProblemCode: String? = null
    @Expose
    var workOrderProblemCodeDescription: String? = null

}
