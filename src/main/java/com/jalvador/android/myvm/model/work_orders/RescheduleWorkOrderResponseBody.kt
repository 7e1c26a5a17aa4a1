/*
 * Wraps the reschedule result under the capitalised JSON key RescheduleWorkOrderResponse, which
 * @SerializedName maps onto the camel-case property.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RescheduleWorkOrderResponseBody {
    @Expose
    @SerializedName("RescheduleWorkOrderResponse")
    var rescheduleWorkOrderResponse: RescheduleWorkOrderResponse? = null
}
