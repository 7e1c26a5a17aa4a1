package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Get Work Orders Delivery Detail in Work Order Details
 */
class WorkOrderDeliveryDetailsResponse {
    /**
     * The capitalised @SerializedName is the JSON key.
     */
    @Expose
    @SerializedName("GetWorkOrderDeliveryDetailsResponse")
    var getWorkOrderDeliveryDetailsResponse: GetWorkOrderDeliveryDetailsResponse? = null
}
