/*
 * Pass-through to LPAuthenticationAPI. Headers, request body and URL reach the API exactly as
 * given, and the resulting token Single is returned without any handling.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.live_person.GenerateJSONWebTokenObject
import com.jalvador.android.myvm.model.live_person.LPAuthenticationRequest

import io.reactivex.Single

class LPAuthenticationFetcher(private val lpAuthenticationAPI: LPAuthenticationAPI) {
    fun getLPAuth(headerMap: Map<String, String>, lpAuthenticationRequest: LPAuthenticationRequest, url: String):Single<GenerateJSONWebTokenObject> {
        return lpAuthenticationAPI.getLPAuthData(headerMap, lpAuthenticationRequest, url)
    }
}
