/*
 * Declares a Retrofit GET whose headers and full URL come from the caller, with the reply parsed
 * into a BillResponse Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface BillAPI {
    @GET
    fun getBillData(@HeaderMap headerMap: Map<String, String>, @Url url:String): Single<BillResponse>
}
