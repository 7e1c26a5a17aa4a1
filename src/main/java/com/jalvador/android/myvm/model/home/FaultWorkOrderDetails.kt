/*
 * Serializable fault work order, holding an order number and its booked appointment.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class FaultWorkOrderDetails : Serializable {
    @Expose
    var appointment: Appointment? = null
    @Expose
    var orderNumber: String? = null
}
