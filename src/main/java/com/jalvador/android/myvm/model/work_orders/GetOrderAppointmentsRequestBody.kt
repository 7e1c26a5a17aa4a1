package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Wrapper class for the request containing data about existing orders
 */
class GetOrderAppointmentsRequestBody {
    /**
     * The capitalised property name becomes the JSON key, so renaming it changes the payload.
     */
    @Expose
    var GetAppointmentsForExistingOrderRequest: GetAppointmentsForExistingOrderRequest? = null
}
