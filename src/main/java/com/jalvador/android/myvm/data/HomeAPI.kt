/*
 * Declares a Retrofit GET that loads the dashboard data for the caller-supplied URL and headers as
 * a Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.home.Dashboard

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface HomeAPI {
    @GET
    fun getHomeData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<Dashboard>
}
