package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents the details of the appointment order
 */
class AppointmentOrderDetails {
    /**
     * The date of the order
     */
    @Expose
    var orderDate: String? = null
    /**
     * The remaining quota of the timeslot
     */
    @Expose
    var timeslotRemainingQuota: Long = 0
    /**
     * The list of service category codes for the order
     */
    @Expose
    var serviceCategoryCode: List<String>? = null
}
