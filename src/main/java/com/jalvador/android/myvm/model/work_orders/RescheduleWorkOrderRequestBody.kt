package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The wrapper class for rescheduling the work order
 */
class RescheduleWorkOrderRequestBody {
    /**
     * The reschedule data to be passed into the API
     */
    @Expose
    @SerializedName("RescheduleWorkOrderRequest")
    var rescheduleWorkOrderRequest: RescheduleWorkOrderRequest? = null
}
