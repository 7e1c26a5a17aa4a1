package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Contains the success data from the successful call to get order appointments
 */
class GetOrderAppointmentsSuccess {
    /**
     * The list of available appointments
     */
    @Expose
    var appointmentAvailability: List<AppointmentAvailability>? = null
}
