package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderListResponse {
    /**
     * This is null if the response lacks this exact wrapper key.
     */
    @Expose
    var GetCustomerFacingWorkOrderListResponse: GetCustomerFacingWorkOrderListResponse? = null

}
