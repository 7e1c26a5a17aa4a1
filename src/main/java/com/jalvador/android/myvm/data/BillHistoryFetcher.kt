/*
 * Delegates to BillHistoryAPI with the caller's headers and URL unchanged, adding no caching,
 * retry or error mapping to the returned Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillHistory

import io.reactivex.Single

class BillHistoryFetcher(private val billHistoryAPI: BillHistoryAPI) {
    fun getBillHistory(
        headerMap: Map<String, String>,
        url:String
    ): Single<BillHistory> {

        return billHistoryAPI.getBillHistoryData(headerMap, url)
    }
}
