package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents data relating to the failure of rescheduling the work order
 */
class RescheduleWorkOrderFault {
    /**
     * The source system that is the cause of the error
     */
    @Expose
    var sourceSystem: String? = null
    /**
     * The error code
     */
    @Expose
    var code: String? = null
    /**
     * A description of the error
     * */
    @Expose
    var description: String? = null
    /**
     * The severity of the error
     */
    @Expose
    var severity: String? = null
    /**
     * The type of failure
     */
    @Expose
    var type: String? = null
}
