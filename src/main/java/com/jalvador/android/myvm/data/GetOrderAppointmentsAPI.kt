/*
 * Declares a Retrofit POST that sends the caller's headers and a request body to the caller's URL,
 * and parses the reply into a GetOrderAppointmentsResponse Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsRequestBody
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface GetOrderAppointmentsAPI {
    /**
     * The request body object is serialized by whatever converter the Retrofit instance was built
     * with.
     */
    @POST
    fun getOrderAppointments(@HeaderMap headerMap: Map<String, String>, @Body getOrderAppointmentsRequestBody: GetOrderAppointmentsRequestBody, @Url url:String): Single<GetOrderAppointmentsResponse>
}
