/*
 * Declares the two Retrofit POST calls that yield OAuthTokens: one sends form fields, and the
 * other sends only headers to a URL.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.login.OAuthTokens

import io.reactivex.Single

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginAPI {
    /**
     * Each entry of the body map becomes one form-encoded field in the request body.
     */
    @FormUrlEncoded
    @POST
    fun getLoginData(@HeaderMap headerMap: Map<String, String>, @FieldMap body: Map<String, String>, @Url url:String): Single<OAuthTokens>

    /**
     * This POST has no body parameter, so anything the server needs must travel in the headers or
     * the URL.
     */
    @POST
    fun getRefreshLoginData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<OAuthTokens>
}
