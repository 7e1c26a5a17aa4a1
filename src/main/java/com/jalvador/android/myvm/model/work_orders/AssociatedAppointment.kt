package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents an associated appointment for the work order
 */
class AssociatedAppointment {
    /**
     * The call code for the appointment
     */
    @Expose
    var callCode: String? = null
    /**
     * The date of the associated appointment
     */
    @Expose
    var appointmentDate: String? = null
}
