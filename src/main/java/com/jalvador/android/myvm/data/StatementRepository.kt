package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import f.a.u

class StatementRepository(private val statementAPI: StatementAPI) {

    fun getStatement(headerMap: kotlin.collections.Map<String, String>,
                     url: String,
                     statementId: Int): u<MyBillResponse> {
        // Forwards the statement id as an Int, after the header map and URL.
        return statementAPI.getStatementData(headerMap, url, statementId)
    }
}
