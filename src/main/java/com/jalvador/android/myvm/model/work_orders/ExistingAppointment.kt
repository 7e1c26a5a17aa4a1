package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The existing appointment of an order
 */
class ExistingAppointment {
    /**
     * The appointment call code
     */
    @Expose
    var callCode: String? = null
    /**
     * The date of the appointment
     */
    @Expose
    var appointmentDate: String? = null
    /**
     * The appointment timeslot code
     */
    @Expose
    var timeslotCode: String? = null
    /**
     * The order details
     */
    @Expose
    @SerializedName("OrderDetails")
    var orderDetails: AppointmentOrderDetails? = null
}
