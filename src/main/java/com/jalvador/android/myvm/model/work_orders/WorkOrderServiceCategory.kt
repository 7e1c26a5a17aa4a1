/*
 * Groups a service category code and description with its list of service occurrences.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderServiceCategory : Serializable {
        @Expose
        var serviceCategoryCode: String? = null
        @Expose
        var serviceCategoryDescription: String? = null
        /**
         * Null, not empty, when the key is absent.
         */
        @Expose
        var serviceOccurrence: List<ServiceOccurrence>? = null

}
