/*
 * Serializable Gson model of a successful home response: brand, products per category, faults,
 * work orders, and account and customer details.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class SuccessResponse : Serializable {
    @Expose
    var brandCode: String? = null
    @Expose
    var productDetails: List<ProductDetails>? = null
    @Expose
    var fault: List<Fault>? = null
    @Expose
    var faultWorkOrderDetails: List<FaultWorkOrderDetails>? = null
    @Expose
    var accountIdentification: AccountIdentification? = null
    @Expose
    var accountDetails: AccountDetails? = null
    @Expose
    var customerDetails: CustomerDetails? = null

    var phoneProductDetails: ProductDetails? = null
    var broandbandProductDetails: ProductDetails? = null
    var tvProductDetails: ProductDetails? = null
}
