/*
 * Declares a Retrofit GET for bill history, taking caller-supplied headers and a full URL and
 * emitting one BillHistory through a Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillHistory

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface BillHistoryAPI {
    @GET
    fun getBillHistoryData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<BillHistory>
}
