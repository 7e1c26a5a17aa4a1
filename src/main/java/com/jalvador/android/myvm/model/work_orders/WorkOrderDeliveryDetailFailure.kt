/*
 * Gson model holding a nullable list of delivery detail faults.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailFailure {
    @Expose
    var fault: List<WorkOrderDeliveryDetailsFault>? = null
}
