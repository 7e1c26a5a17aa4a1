/*
 * Fetches notification content from a fixed relative path and hands back the raw, unparsed
 * response body.
 */
package com.jalvador.android.myvm.data

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET

interface GetNotificationAPI {
    @GET("content/jalvador/dotcom/en/myvmapp/notifications.html")
    fun getNotificationData(): Single<ResponseBody>
}
