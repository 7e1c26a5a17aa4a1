/*
 * Serializable Gson model for a service category's products, with code constants for phone,
 * broadband and TV.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class ProductDetails : Serializable {
    @Expose
    var product: List<Product>? = null
    @Expose
    var serviceCategoryCode: String? = null
    var coreProducts: MutableList<Product>? = null

    companion object {
        const val PHONE_PRODUCT = "T"
        const val BROADBAND_PRODUCT = "D"
        const val TV_PRODUCT = "C"
    }
}
