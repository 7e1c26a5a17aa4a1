/*
 * Gson model of one delivery fault: code, description, severity, source system and type, all
 * nullable strings.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailsFault {
    @Expose
    var code: String? = null
    @Expose
    var description: String? = null
    @Expose
    var severity: String? = null
    @Expose
    var sourceSystem: String? = null
    @Expose
    var type: String? = null
}
