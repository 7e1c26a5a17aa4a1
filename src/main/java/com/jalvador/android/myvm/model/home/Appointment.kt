/*
 * Serializable appointment with a date string and its timeslot details, mapped by Gson.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class Appointment : Serializable {

    @Expose
    var appointmentDate: String? = null

    @Expose
    var timeslotDetails: TimeslotDetails? = null
}
