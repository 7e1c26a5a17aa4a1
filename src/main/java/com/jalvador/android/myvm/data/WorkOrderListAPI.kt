/*
 * Declares a Retrofit POST that sends a WorkOrderListRequest body with the caller's headers to the
 * caller's URL and emits one WorkOrderListResponse.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface WorkOrderListAPI {
    @POST
    fun getWorkOrderList(@HeaderMap headerMap: Map<String, String>, @Body workOrderListRequest: WorkOrderListRequest, @Url url:String): Single<WorkOrderListResponse>
}
