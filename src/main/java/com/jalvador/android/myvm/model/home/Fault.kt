/*
 * Serializable fault record from the dashboard failure: code, description, nested fault details,
 * severity, source system and type.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class Fault : Serializable {

    @Expose
    var code: String? = null

    @Expose
    var description: String? = null

    @Expose
    var faultDetail: List<FaultDetail>? = null

    @Expose
    var severity: String? = null

    @Expose
    var sourceSystem: String? = null

    @Expose
    var type: String? = null
}
