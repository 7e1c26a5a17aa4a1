/*
 * Holds a service's package code and package group code, each with a description, as nullable
 * Gson-mapped strings.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderPackage : Serializable {

    @Expose
    var packageCode: String? = null
    @Expose
    var packageCodeDescription: String? = null
    @Expose
    var packageGroupCode: String? = null
    @Expose
    var packageGroupCodeDescription: String? = null

}
