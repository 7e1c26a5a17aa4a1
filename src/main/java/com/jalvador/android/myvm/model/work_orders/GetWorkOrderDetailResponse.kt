package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Wrapper class for the work order detail success payload
 */
class GetWorkOrderDetailResponse {
    /**
     * The payload for the success case
     */
    @Expose
    var success: WorkOrderDetailSuccess? = null
}
