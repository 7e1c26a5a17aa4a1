package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Get Work Orders Delivery Detail in Work Order Details
 */
class WorkOrderDeliveryDetailsResponse {
    /**
     * The property name is the JSON key, so renaming it breaks parsing.
     */
    @Expose
    var GetWorkOrderDeliveryDetailsResponse: GetWorkOrderDeliveryDetailsResponse? = null
}
