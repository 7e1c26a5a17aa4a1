/*
 * Serializable Gson model linking a resource occurrence string to its list of work order services.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class ServiceOccurrence : Serializable {

    @Expose
    var resourceOccurrence: String? = null
    @Expose
    var service: List<WorkOrderService>? = null
}
