/*
 * Serializable product with a classification, an ID and a name; the deserializer checks
 * classification against PRODUCT_CORE, ignoring case.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class Product : Serializable {

    @Expose
    var classification: String? = null
    @Expose
    var productID: String? = null
    @Expose
    var productName: String? = null

    companion object {
        const val PRODUCT_CORE = "Core"
    }
}
