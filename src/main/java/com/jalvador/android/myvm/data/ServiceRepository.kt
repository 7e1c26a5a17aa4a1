/*
 * Fetches the service status response for the given headers and URL as an RxJava Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.ServiceStatusResponse

import io.reactivex.Single

class ServiceRepository(private val serviceAPI: ServiceAPI) {

    fun getServiceStatus(headerMap: kotlin.collections.Map<String, String>, url: String): Single<ServiceStatusResponse> {
        return serviceAPI.getServiceData(headerMap, url)
    }
}
