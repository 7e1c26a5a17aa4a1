package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillHistory

import f.a.u

class BillHistoryFetcher(private val billHistoryAPI: BillHistoryAPI) {
    fun getBillHistory(
        headerMap: Map<String, String>,
        url:String
    ): u<BillHistory> {

        // Forwards headers and URL unchanged, and errors surface through the returned u.
        return billHistoryAPI.getBillHistoryData(headerMap, url)
    }
}
