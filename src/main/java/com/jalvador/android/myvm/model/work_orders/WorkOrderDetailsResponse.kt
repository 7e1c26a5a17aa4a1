package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Get Work Orders Detail in Work Order Details
 */
class WorkOrderDetailsResponse {
    /**
     * The property name is the JSON key, so renaming it breaks parsing.
     */
    @Expose
    var GetWorkOrderDetailResponse: GetWorkOrderDetailResponse? = null
}
