package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderListRequest {
    /**
     * The capitalised name is the exact JSON wrapper key sent.
     */
    @Expose
    var GetCustomerFacingWorkOrderListRequest: GetCustomerFacingWorkOrderListRequest? = null

}
