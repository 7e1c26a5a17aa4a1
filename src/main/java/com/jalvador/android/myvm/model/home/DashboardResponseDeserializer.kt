package com.jalvador.android.myvm.model.home

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvador.android.myvm.util.StringUtils

import java.lang.reflect.Type

/**
 * Builds a Dashboard from JSON, then derives extra fields on the success part.
 */
class DashboardResponseDeserializer : JsonDeserializer<Dashboard> {

    companion object {
        private const val DASHBAORD_RESPONSE = "DashboardResponse"
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Dashboard {
        val dashboard = Dashboard()
        val jsonObject = json.asJsonObject
        // A missing DashboardResponse key skips parsing and the name clean-up.
        if (jsonObject[DASHBAORD_RESPONSE] != null) {
            com.jalvador.android.myvm.model.home.DashboardResponse = context.deserialize(jsonObject[DASHBAORD_RESPONSE], DashboardResponse::class.java)
            if (com.jalvador.android.myvm.model.home.DashboardResponse?.success?.customerDetails != null) {
                // Lower-cases first so toTitleCase sees uniform input; a null name becomes empty
                // text.
                val firstName = StringUtils.toTitleCase(com.jalvador.android.myvm.model.home.DashboardResponse?.success?.customerDetails?.firstname?.toLowerCase() ?: "")
                com.jalvador.android.myvm.model.home.DashboardResponse?.success?.customerDetails?.firstname = firstName
            }
        }
        // Null and empty product lists both skip the product pass.
        if (com.jalvador.android.myvm.model.home.DashboardResponse?.success?.productDetails != null && com.jalvador.android.myvm.model.home.DashboardResponse?.success?.productDetails?.isNotEmpty() == true) {
            // Loops by index; if several entries share a service code, the last one wins.
            for (i in 0 until com.jalvador.android.myvm.model.home.DashboardResponse?.success?.productDetails!!.size) {
                val productDetail = com.jalvador.android.myvm.model.home.DashboardResponse?.success?.productDetails!![i]
                // Rebuilt on every pass, so only this loop decides coreProducts.
                productDetail.coreProducts = ArrayList()
                if (productDetail.product?.isNotEmpty() == true) {
                    for (j in 0 until productDetail.product!!.count()) {
                        val product = productDetail.product!![j]
                        // The match on Core ignores case; other classifications are left out.
                        if (Product.PRODUCT_CORE.equals(product.classification, true)) {
                            productDetail.coreProducts?.add(product)
                        }
                    }
                }
                // Service category codes: C = TV, D = broadband, T = phone
                when (productDetail.serviceCategoryCode) {
                    "C" -> {
                        com.jalvador.android.myvm.model.home.DashboardResponse?.success?.tvProductDetails = productDetail
                    }

                    "D" -> {
                        com.jalvador.android.myvm.model.home.DashboardResponse?.success?.broandbandProductDetails = productDetail
                    }

                    "T" -> {
                        com.jalvador.android.myvm.model.home.DashboardResponse?.success?.phoneProductDetails = productDetail
                    }
                }
            }
        }
        return dashboard
    }
}
