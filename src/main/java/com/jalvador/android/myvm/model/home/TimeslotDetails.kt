/*
 * Serializable Gson model for an appointment timeslot's start and end times, kept as strings.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class TimeslotDetails : Serializable {
    @Expose
    var appointmentEndTime: String? = null
    @Expose
    var appointmentStartTime: String? = null
}
