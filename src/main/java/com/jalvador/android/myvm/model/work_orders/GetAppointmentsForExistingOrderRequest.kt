package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.AccountIdentification

/**
 * Contains the data for an existing order
 */
class GetAppointmentsForExistingOrderRequest {
    /**
     * The account details
     */
    @Expose
    var accountIdentification: AccountIdentification? = null
    /**
     * The earliest date for the appointment
     */
    @Expose
    var earliestInstallationDate: String? = null
    /**
     * The channel through which the appointment is made
     */
    @Expose
    var orderChannel: String? = null
    /**
     * The start date for the appointment
     */
    @Expose
    var appointmentStartDate: String? = null
    /**
     * The number of appointment days that should be returned
     */
    @Expose
    var numberOfAppointmentDays: Long = 0
    /**
     * The appointment linked to this order, with its call code and date. If left null, it is left
     * out of the request body, since Gson skips null fields unless told otherwise.
     */
    @Expose
    var associatedAppointment: AssociatedAppointment? = null
    /**
     * The data for the existing appointment
     */
    @Expose
    var existingAppointment: ExistingAppointment? = null
}
