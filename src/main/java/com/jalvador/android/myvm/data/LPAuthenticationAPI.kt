/*
 * Declares a Retrofit POST that sends an authentication request body with the caller's headers to
 * the caller's URL. The response is parsed into a GenerateJSONWebTokenObject and emitted once
 * through a Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.live_person.GenerateJSONWebTokenObject
import com.jalvador.android.myvm.model.live_person.LPAuthenticationRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface LPAuthenticationAPI {
    @POST
    fun getLPAuthData(
        @HeaderMap headerMap: Map<String, String>,
        @Body lpAuthenticationRequest: LPAuthenticationRequest,
        @Url url: String
    ): Single<GenerateJSONWebTokenObject>
}
