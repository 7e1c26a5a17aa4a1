/*
 * Tells whether a work order may be rescheduled, with a reason and a numeric reason code.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class orderRescheduleDetails : Serializable {
    @Expose
    var reason: String? = null
    @Expose
    var reasonCode: Int = 0
    @Expose
    var rescheduleAllowed: Boolean = false

}
