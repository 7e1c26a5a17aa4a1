/*
 * Declares the two Retrofit calls for switch diagnostics. One POSTs a diagnostics request body,
 * and the other GETs the results for a telephone number. Both are exposed as Observables, but each
 * subscription still makes one HTTP call that emits its parsed response and then completes.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.PerformSwitchResults
import com.jalvador.android.myvm.model.service.SwitchDiagnosticsRequest
import com.jalvador.android.myvm.model.service.SwitchDiagnosticsResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface SwitchDiagnosticsAPI {
    /**
     * Unlike most endpoints here, this returns Observable rather than Single.
     */
    @POST
    fun performSwitchDiagnostic(
        @HeaderMap headerMap: Map<String, String>,
        @Body switchDiagnosticsRequest: SwitchDiagnosticsRequest,
        @Url url: String
    ) : Observable<SwitchDiagnosticsResponse>

    /**
     * The telephone number goes into the query string as telephoneNumber, so it is URL-encoded
     * along with the rest of the caller's URL.
     */
    @GET
    fun getSwitchDiagnostic(
        @HeaderMap headerMap: Map<String, String>,
        @Url url:String,
        @Query("telephoneNumber") telephoneNumber: String): Observable<PerformSwitchResults>

}
