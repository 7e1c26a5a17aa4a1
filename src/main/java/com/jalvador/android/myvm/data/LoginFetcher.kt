/*
 * Delegates both token calls to LoginAPI, mapping the fetcher's parameters one-to-one onto the
 * API's parameters.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.login.OAuthTokens

import io.reactivex.Single

class LoginFetcher(private val loginAPI: LoginAPI) {
    fun getLogin(headerMap: Map<String, String>, fieldMap: Map<String, String>, url:String): Single<OAuthTokens>{
        return loginAPI.getLoginData(headerMap, fieldMap, url)
    }

    /**
     * The refresh call takes no field map, matching the bodiless POST it wraps.
     */
    fun getRefreshLogin(headerMap: Map<String, String>, url: String):Single<OAuthTokens>{
        return loginAPI.getRefreshLoginData(headerMap, url)
    }
}
