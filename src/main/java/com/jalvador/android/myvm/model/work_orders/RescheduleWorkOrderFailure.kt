package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents a failure case when rescheduling the work order
 */
class RescheduleWorkOrderFailure {
    /**
     * The list of faults that occurred
     */
    @Expose
    var fault: List<RescheduleWorkOrderFault>? = null
}
