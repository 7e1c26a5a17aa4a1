package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * The wrapper class for returning the appointments for an existing order
 */
class GetAppointmentsForExistingOrderResponse {
    /**
     * The success data from the request
     */
    @Expose
    var success: GetOrderAppointmentsSuccess? = null
}
