/*
 * Declares a Retrofit GET that fetches the service status for the caller's URL and headers,
 * emitted as a ServiceStatusResponse Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.ServiceStatusResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface ServiceAPI {
    @GET
    fun getServiceData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<ServiceStatusResponse>
}
