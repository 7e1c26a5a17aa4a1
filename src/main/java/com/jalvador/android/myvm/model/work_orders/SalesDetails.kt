/*
 * Serializable Gson model of sale data; every field is a nullable String, so dates and codes
 * arrive unparsed.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class SalesDetails : Serializable {
    @Expose
    var salesDate: String? = null
    @Expose
    var salesReasonCode: String? = null
    @Expose
    var salesReasonDescription: String? = null
    @Expose
    var salesRepresentativeID: String? = null
}
