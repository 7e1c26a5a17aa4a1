/*
 * Passes a reschedule request body, a prebuilt header map and a full URL to the reschedule API,
 * and returns its single RxJava response.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderRequestBody
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderResponseBody

import io.reactivex.Single

class RescheduleWorkOrderRepository(private val rescheduleWorkOrderAPI: RescheduleWorkOrderAPI) {

    fun rescheduleWorkOrder(
        headerMap: kotlin.collections.Map<String, String>,
        body: RescheduleWorkOrderRequestBody,
        url: String
    ): Single<RescheduleWorkOrderResponseBody> {
        return rescheduleWorkOrderAPI.rescheduleWorkOrder(headerMap, body, url)
    }
}
