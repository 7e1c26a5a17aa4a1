/*
 * Wraps GetOrderAppointmentsAPI. The caller builds the headers, request body and URL, and this
 * class only forwards them and returns the response Single unchanged.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsRequestBody
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsResponse

import io.reactivex.Single

class OrderAppointmentsFetcher (private val getOrderAppointmentsAPI: GetOrderAppointmentsAPI) {
    fun getOrderAppointments(headerMap: Map<String, String>, body: GetOrderAppointmentsRequestBody, url:String): Single<GetOrderAppointmentsResponse> {

        return getOrderAppointmentsAPI.getOrderAppointments(headerMap, body, url)
    }
}
