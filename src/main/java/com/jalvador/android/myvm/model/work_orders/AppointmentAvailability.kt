package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents the data for each available appointments date
 */
class AppointmentAvailability {
    /**
     * The appointment date
     */
    @Expose
    var appointmentDate: String? = null
    /**
     * A list of the available appointment slots on the date
     */
    @Expose
    var appointment: List<OrderAppointment>? = null
}
