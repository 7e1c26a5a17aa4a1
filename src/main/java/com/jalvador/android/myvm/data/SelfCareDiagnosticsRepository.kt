/*
 * Sends a self-care diagnose request with caller-built headers and URL through the diagnostics
 * API, and returns the response as an RxJava Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.SelfCareDiagnoseRequest
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseResponse

import io.reactivex.Single

class SelfCareDiagnosticsRepository(private val selfCareDiagnosticsAPI: SelfCareDiagnosticsAPI) {

    fun getSelfCareDiagnostics(headerMap: kotlin.collections.Map<String, String>, body: SelfCareDiagnoseRequest, url: String): Single<SelfCareDiagnoseResponse> {
        return selfCareDiagnosticsAPI.getSelfCareDiagnostics(headerMap, body, url)
    }
}
