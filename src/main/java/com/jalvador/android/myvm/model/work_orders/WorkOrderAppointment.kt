/*
 * Serializable Gson model of a booked appointment; its time details use TimeslotDetails from the
 * home package, not this package's TimeSlotDetails.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.TimeslotDetails

import java.io.Serializable

class WorkOrderAppointment : Serializable {

    @Expose
    var timeslotCode: String? = null
    @Expose
    var appointmentDate: String? = null
    @Expose
    var timeslotDescription: String? = null
    @Expose
    var timeSlotDetails: TimeslotDetails? = null

}
