/*
 * Declares a Retrofit POST that sends a reschedule request body with the caller's headers to the
 * caller's URL. The reply is parsed into a RescheduleWorkOrderResponseBody and emitted once.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderRequestBody
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderResponseBody

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface RescheduleWorkOrderAPI {
    @POST
    fun rescheduleWorkOrder(@HeaderMap headerMap: Map<String, String>, @Body rescheduleWorkOrderRequestBody: RescheduleWorkOrderRequestBody, @Url url:String): Single<RescheduleWorkOrderResponseBody>
}
