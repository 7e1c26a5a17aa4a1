/*
 * Builds a Dashboard from JSON in custom steps. The step under "DashboardResponse" is handed back
 * to Gson's context, which fills in DashboardResponse. The customer's first name is then
 * normalised. Each product detail then gets a list of its core products and is copied into a TV,
 * broadband or phone slot by its service category code. If the key is missing, an empty Dashboard
 * is returned and the later steps are skipped through the null-safe checks.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.jalvador.android.myvm.util.StringUtils

import java.lang.reflect.Type

class DashboardResponseDeserializer : JsonDeserializer<Dashboard> {

    companion object {
        private const val DASHBAORD_RESPONSE = "DashboardResponse"
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Dashboard {
        val dashboard = Dashboard()
        val jsonObject = json.asJsonObject
        if (jsonObject[DASHBAORD_RESPONSE] != null) {
            dashboard.dashboardResponse = context.deserialize(jsonObject[DASHBAORD_RESPONSE], DashboardResponse::class.java)
            if (dashboard.dashboardResponse?.success?.customerDetails != null) {
                // The name is lowercased before title-casing, so its whole casing comes from
                // StringUtils.toTitleCase; a null name is passed on as an empty string.
                val firstName = StringUtils.toTitleCase(dashboard.dashboardResponse?.success?.customerDetails?.firstname?.lowercase() ?: "")
                dashboard.dashboardResponse?.success?.customerDetails?.firstname = firstName
            }
        }
        if (dashboard.dashboardResponse?.success?.productDetails != null && dashboard.dashboardResponse?.success?.productDetails?.isNotEmpty() == true) {
            for (i in 0 until dashboard.dashboardResponse?.success?.productDetails!!.size) {
                val productDetail = dashboard.dashboardResponse?.success?.productDetails!![i]
                // A fresh list is made for every detail, so earlier contents never carry over.
                productDetail.coreProducts = ArrayList()
                if (productDetail.product?.isNotEmpty() == true) {
                    for (j in 0 until productDetail.product!!.count()) {
                        val product = productDetail.product!![j]
                        // The match ignores case, so "core" and "CORE" also count as core
                        // products.
                        if (Product.PRODUCT_CORE.equals(product.classification, true)) {
                            productDetail.coreProducts?.add(product)
                        }
                    }
                }
                // Service category codes: C = TV, D = broadband, T = phone
                when (productDetail.serviceCategoryCode) {
                    "C" -> {
                        // When several details share a code, the last one in the list wins the
                        // slot; details with other codes fill no slot but still get their
                        // coreProducts.
                        dashboard.dashboardResponse?.success?.tvProductDetails = productDetail
                    }

                    "D" -> {
                        dashboard.dashboardResponse?.success?.broandbandProductDetails = productDetail
                    }

                    "T" -> {
                        dashboard.dashboardResponse?.success?.phoneProductDetails = productDetail
                    }
                }
            }
        }
        return dashboard
    }
}
