/*
 * Requests bill data for one statement id, passing the headers, URL and id through to the
 * statement API.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import io.reactivex.Single

class StatementRepository(private val statementAPI: StatementAPI) {

    fun getStatement(headerMap: kotlin.collections.Map<String, String>,
                     url: String,
                     statementId: Int): Single<MyBillResponse> {
        return statementAPI.getStatementData(headerMap, url, statementId)
    }
}
