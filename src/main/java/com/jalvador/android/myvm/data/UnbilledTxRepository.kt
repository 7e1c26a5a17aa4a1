/*
 * Fetches unbilled transaction data as a bill response, using caller-built headers and URL.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import io.reactivex.Single

class UnbilledTxRepository(private val unbilledTxApi: UnbilledTxApi) {

    fun getUnbilledTx(headerMap: kotlin.collections.Map<String, String>, url: String): Single<MyBillResponse> {
        return unbilledTxApi.getUnbilledTxData(headerMap, url)
    }
}
