/*
 * Declares a Retrofit GET for unbilled transactions, parsed into the same MyBillResponse type that
 * StatementAPI returns.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface UnbilledTxApi {
    @GET
    fun getUnbilledTxData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<MyBillResponse>
}
