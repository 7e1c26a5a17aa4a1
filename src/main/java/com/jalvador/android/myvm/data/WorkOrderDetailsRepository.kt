/*
 * Fetches details for one work order. Three boolean flags from the caller are forwarded unchanged,
 * and the URL is moved ahead of them in the API call.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse

import io.reactivex.Single

class WorkOrderDetailsRepository (private val workOrderDetailsAPI: WorkOrderDetailsAPI) {
    fun getWorkOrderDetails(
        headerMap: kotlin.collections.Map<String, String>,
        orderNumber: String,
        includeCustomerContactNumbers: Boolean,
        isInstallationUse: Boolean,
        isCustomerCharacter: Boolean,
        url: String
    ): Single<WorkOrderDetailsResponse> {
        return workOrderDetailsAPI.getWorkOrderDetails(headerMap, url, orderNumber, includeCustomerContactNumbers, isInstallationUse, isCustomerCharacter)
    }
}
