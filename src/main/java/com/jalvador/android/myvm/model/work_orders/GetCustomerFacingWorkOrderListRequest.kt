package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Contains the request for customer work orders
 */
class GetCustomerFacingWorkOrderListRequest {
    /**
     * The check in status of the order
     */
    @Expose
    var checkInStatus: CheckInStatus? = null
}
