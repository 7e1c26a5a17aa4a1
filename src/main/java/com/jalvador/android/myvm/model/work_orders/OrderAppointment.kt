package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Contains the data for a specific appointment
 */
class OrderAppointment {
    /**
     * Flags whether this is a priority appointment
     */
    @Expose
    var appointmentPriority: Boolean = false
    /**
     * Flags whether the appointment requires an order reschedule
     */
    @Expose
    var associatedOrderRescheduleRequired: Boolean = false
    /**
     * The appointment short code
     */
    @Expose
    var timeslotCode: String? = null
    /**
     * Details for the time slot for an existing order
     */
    @Expose
    var timeSlotDetails: TimeSlotDetails? = null
    /**
     * Both quotas are kept as text, unlike the Long remaining quota in AppointmentOrderDetails, so
     * parse them before doing arithmetic.
     */
    @Expose
    var timeslotAllocatedQuota: String? = null
    @Expose
    var timeslotRemainingQuota: String? = null
}
