/*
 * Gson model for a reschedule result; a key missing from the JSON leaves its field null.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderResponse {
    @Expose
    var failure: RescheduleWorkOrderFailure? = null
    @Expose
    var success: RescheduleWorkOrderSuccess? = null
}
