/*
 * Declares a Retrofit POST that submits a self-care diagnose request to a caller-supplied URL and
 * emits the parsed SelfCareDiagnoseResponse through a Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.SelfCareDiagnoseRequest
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface SelfCareDiagnosticsAPI {
    @POST
    fun getSelfCareDiagnostics(@HeaderMap headerMap: Map<String, String>, @Body selfCareDiagnoseRequest: SelfCareDiagnoseRequest, @Url url:String): Single<SelfCareDiagnoseResponse>
}
