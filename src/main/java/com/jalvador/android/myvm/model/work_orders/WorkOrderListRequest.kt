package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListRequest {
    /**
     * The capitalised @SerializedName is the exact JSON wrapper key sent.
     */
    @Expose
    @SerializedName("GetCustomerFacingWorkOrderListRequest")
    var getCustomerFacingWorkOrderListRequest: GetCustomerFacingWorkOrderListRequest? = null

}
