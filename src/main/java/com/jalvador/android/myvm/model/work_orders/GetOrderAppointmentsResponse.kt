package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Wrapper class for the response containing the appointments for an existing order
 */
class GetOrderAppointmentsResponse {
    /**
     * The response data from the api call
     */
    @Expose
    @SerializedName("GetAppointmentsForExistingOrderResponse")
    var getAppointmentsForExistingOrderResponse: GetAppointmentsForExistingOrderResponse? = null
}
