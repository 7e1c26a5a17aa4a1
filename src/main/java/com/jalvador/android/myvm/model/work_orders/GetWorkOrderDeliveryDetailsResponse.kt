package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Wrapper class that contains the common success and failure responses
 */
class GetWorkOrderDeliveryDetailsResponse {
    /**
     * The failure case of the response
     */
    @Expose
    var failure: WorkOrderDeliveryDetailFailure? = null
    /**
     * The successful response body
     */
    @Expose
    var success: WorkOrderDeliveryDetailSuccess? = null
}
