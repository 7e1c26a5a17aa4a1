/*
 * Wraps the work order list response under a single capitalised JSON key that Gson unwraps first.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListResponse {
    @Expose
    @SerializedName("GetCustomerFacingWorkOrderListResponse")
    var getCustomerFacingWorkOrderListResponse: GetCustomerFacingWorkOrderListResponse? = null

}
