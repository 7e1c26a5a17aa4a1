/*
 * Carries a work order's type, status, check-in, category, quota and call codes with their
 * descriptions, mapped by Gson and Serializable for Java serialization.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.ArrayList

class WorkOrderHeader : Serializable {

    @Expose
    var callCode: String? = null
    @Expose
    var checkInStatusCode: String? = null
    @Expose
    var checkInStatusCodeDescription: String? = null
    @Expose
    var orderStatusDescription: String? = null
    /**
     * Read from a JSON array of strings; it is null, not empty, when the key is missing.
     */
    @Expose
    var orderSubType: ArrayList<String>? = null
    @Expose
    var orderTypeCode: String? = null
    @Expose
    var orderTypeDescription: String? = null
    @Expose
    var quotaCode: String? = null
    @Expose
    var quotaCodeDescription: String? = null
    @Expose
    var workOrderCategory: String? = null
    @Expose
    var workOrderCategoryDescription: String? = null
    @Expose
    var workOrderClassDescription: String? = null

}
