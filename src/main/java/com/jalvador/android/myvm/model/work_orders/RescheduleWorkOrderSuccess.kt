/*
 * Gson model whose fault list stays null when the JSON omits it.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderSuccess {
    @Expose
    var fault: List<RescheduleWorkOrderFault>? = null
}
