/*
 * Posts a work order list request with caller-built headers and URL, and returns the list response
 * as an RxJava Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse

import io.reactivex.Single

class WorkOrderListRepository (private val workOrderListAPI: WorkOrderListAPI) {
    fun getWorkOrderList(
        headerMap: kotlin.collections.Map<String, String>,
        workOrderListRequest: WorkOrderListRequest,
        url: String
    ): Single<WorkOrderListResponse> {
        return workOrderListAPI.getWorkOrderList(headerMap, workOrderListRequest, url)
    }
}
