/*
 * Fetches delivery details for one order, identified by account number, site reference and order
 * number.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderDeliveryDetailsResponse

import io.reactivex.Single

class WorkOrderDeliveryDetailsRepository (private val workOrderDeliveryDetailsAPI: WorkOrderDeliveryDetailsAPI) {
    fun getWorkOrderDeliveryDetails(
        headerMap: kotlin.collections.Map<String, String>,
        accountNumber: String,
        siteReference: String,
        orderNumber: String,
        url: String
    ): Single<WorkOrderDeliveryDetailsResponse> {
        // The API takes the URL second, before the identifiers, which differs from this method's
        // parameter order.
        return workOrderDeliveryDetailsAPI.getWorkOrderDeliveryDetails(headerMap, url, accountNumber, siteReference, orderNumber)
    }
}
