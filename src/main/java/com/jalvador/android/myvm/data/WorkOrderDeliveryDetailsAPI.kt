/*
 * Declares a Retrofit GET that fetches work order delivery details for the caller's URL and
 * headers.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.work_orders.WorkOrderDeliveryDetailsResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.Url

interface WorkOrderDeliveryDetailsAPI {
    /**
     * Account number, site reference and order number are each appended as a separately
     * URL-encoded query parameter.
     */
    @GET
    fun getWorkOrderDeliveryDetails(@HeaderMap headerMap: Map<String, String>, @Url url:String, @Query("accountNumber") accountNumber: String, @Query("siteReference") siteReference: String, @Query("orderNumber") orderNumber: String): Single<WorkOrderDeliveryDetailsResponse>
}
