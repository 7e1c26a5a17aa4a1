/*
 * Serializable Gson model of a work order's full detail, nesting appointment, amount, package,
 * service category, fault, campaign, reschedule and sales objects. Missing JSON keys leave objects
 * and strings null, numbers at 0 and flags false, so a real 0 or false cannot be told apart from
 * an absent value.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WorkOrderDetail : Serializable {
    @Expose
    var contractNumber: String? = null

    @Expose
    var orderDate: String? = null
    @Expose
    var scheduleDate: String? = null
    @Expose
    var originalScheduleDate: String? = null
    @Expose
    var workOrderPoints: Int = 0
    @Expose
    var officeOnlyFlag: Boolean = false
    @Expose
    var officeOnlyFlagDescription: String? = null
    @Expose
    var orderComment: String? = null
    @Expose
    var dispatchSpecialComments: String? = null
    @Expose
    var stopBilling: Boolean = false
    @Expose
    var appointment: WorkOrderAppointment? = null
    @Expose
    var numberOfReSchedules: Int = 0
    @Expose
    var workOrderJobNumber: Int = 0
    @Expose
    var assignedPriority: Int = 0
    @Expose
    var assignedInstaller: Int = 0
    @Expose
    var amountSummary: WorkOrderAmountSummary? = null
    @Expose
    @SerializedName("package")
    var mPackage: WorkOrderPackage? = null
    @Expose
    var serviceCategory: List<WorkOrderServiceCategory>? = null
    @Expose
    var faultDetails: WorkOrderFaultDetails? = null
    @Expose
    var campaign: Campaign? = null
    @Expose
    var orderRescheduleDetails: orderRescheduleDetails? = null
    @Expose
    var workOrderStagecode: String? = null
    @Expose
    var lastUpdatedBy: String? = null
    @Expose
    var lastUpdatedTimeStamp: String? = null
    @Expose
    var installPoints: Int = 0
    @Expose
    var salesDetails: SalesDetails? = null
}
