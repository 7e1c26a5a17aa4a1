package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Wrapper class for the request containing data about existing orders
 */
class GetOrderAppointmentsRequestBody {
    /**
     * The capitalised @SerializedName becomes the JSON key of the payload.
     */
    @Expose
    @SerializedName("GetAppointmentsForExistingOrderRequest")
    var getAppointmentsForExistingOrderRequest: GetAppointmentsForExistingOrderRequest? = null
}
