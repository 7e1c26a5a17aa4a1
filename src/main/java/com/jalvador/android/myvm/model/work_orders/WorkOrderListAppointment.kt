/*
 * Pairs an appointment date with a timeslot code, both kept as unparsed strings.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderListAppointment : Serializable {
    @Expose
    var appointmentDate: String? = null
    @Expose
    var timeslotCode: String? = null
}
