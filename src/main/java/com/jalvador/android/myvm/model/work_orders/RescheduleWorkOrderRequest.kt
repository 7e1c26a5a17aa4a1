package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.AccountIdentification

/**
 * Contains the data needed to reschedule the work order
 *
 * @property accountIdentification The account details
 * @property customerComment A customer comment
 * @property rescheduleReasonCode The code for the reschedule reason
 * @property rescheduleReasonComment A description of the reschedule comment
 * @property rescheduledAppointment The data for the rescheduled appointment
 * */
class RescheduleWorkOrderRequest {
    /**
     * Identifies the account whose work order is rescheduled, using the same type as the
     * appointments request.
     */
    @Expose
    var accountIdentification: AccountIdentification? = null
    /**
     * The reason for rescheduling, as a code plus a sequence number; a null comment is left out of
     * the payload.
     */
    @Expose
    var customerComment: CustomerComment? = null
    /**
     * The code for the reschedule reason
     */
    @Expose
    var rescheduleReasonCode: String? = null
    /**
     * A description of the reschedule comment
     */
    @Expose
    var rescheduleReasonComment: String? = null
    /**
     * The data for the rescheduled appointment
     */
    @Expose
    var rescheduledAppointment: RescheduledAppointment? = null
}
