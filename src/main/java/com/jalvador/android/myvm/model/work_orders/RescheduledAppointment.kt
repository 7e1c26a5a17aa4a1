/*
 * Gson model pairing an appointment date and timeslot code with order details; all fields are
 * nullable.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class RescheduledAppointment {
    @Expose
    var appointmentDate: String? = null
    @Expose
    var orderDetails: OrderDetails? = null
    @Expose
    var timeslotCode: String? = null
}
