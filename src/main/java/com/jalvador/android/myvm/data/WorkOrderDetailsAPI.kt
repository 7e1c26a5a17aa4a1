/*
 * Declares a Retrofit GET that fetches details for one order, selected by order number.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.Url

interface WorkOrderDetailsAPI {
    /**
     * Three Boolean flags choose which detail sections are returned, and each is sent as the text
     * "true" or "false".
     */
    @GET
    fun getWorkOrderDetails(@HeaderMap headerMap: Map<String, String>, @Url url:String, @Query("orderNumber") orderNumber: String, @Query("returnServiceDetails") returnServiceDetails: Boolean, @Query("returnAppointmentDetails") returnAppointmentDetails: Boolean, @Query("returnRescheduleAllowed") returnRescheduleAllowed: Boolean): Single<WorkOrderDetailsResponse>
}
