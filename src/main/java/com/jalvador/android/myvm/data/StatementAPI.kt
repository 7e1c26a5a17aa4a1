/*
 * Declares a Retrofit GET that fetches one statement, appending its numeric ID as a query
 * parameter to the caller's URL.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.Url

interface StatementAPI {
    /**
     * The Int is sent as its decimal text, so 42 becomes statementID=42.
     */
    @GET
    fun getStatementData(@HeaderMap headerMap: Map<String, String>, @Url url:String, @Query("statementID") statementId: Int): Single<MyBillResponse>
}
