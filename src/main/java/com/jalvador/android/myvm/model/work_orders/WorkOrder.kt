/*
 * Serializable Gson model of one work order summary: nullable strings hold codes and dates, and
 * the booleans stay false when the JSON omits them.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrder : Serializable {
    @Expose
    var orderNumber: String? = null
    var details: WorkOrderDetailSuccess? = null
    @Expose
    var orderDate: String? = null
    @Expose
    var orderReference: String? = null
    @Expose
    var orderStatusCode: String? = null
    @Expose
    var orderTypeCode: String? = null
    @Expose
    var orderSubType: ArrayList<String>? = null
    @Expose
    var scheduleDate: String? = null
    @Expose
    var commentLine: String? = null
    @Expose
    var checkInStatusCode: String? = null
    @Expose
    var officeOnlyFlag: Boolean = false
    @Expose
    var appointment: WorkOrderListAppointment? = null
    @Expose
    var organisationName: String? = null
    @Expose
    var isYodel: Boolean = false
    @Expose
    var isCollect: Boolean = false
}
