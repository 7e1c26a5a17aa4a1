package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Get Work Orders Detail in Work Order Details
 */
class WorkOrderDetailsResponse {
    /**
     * The capitalised @SerializedName is the JSON key.
     */
    @Expose
    @SerializedName("GetWorkOrderDetailResponse")
    var getWorkOrderDetailResponse: GetWorkOrderDetailResponse? = null
}
