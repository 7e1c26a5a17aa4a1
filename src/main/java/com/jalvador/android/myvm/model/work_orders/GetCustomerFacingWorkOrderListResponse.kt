package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Wrapper class to return the list of work orders for the user
 */
class GetCustomerFacingWorkOrderListResponse {
    /**
     * The data from the call
     */
    @Expose
    var success: WorkOrderListSuccess? = null
}
