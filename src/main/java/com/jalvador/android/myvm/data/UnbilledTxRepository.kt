package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.MyBillResponse

import f.a.u

class UnbilledTxRepository(private val unbilledTxApi: UnbilledTxApi) {

    fun getUnbilledTx(headerMap: kotlin.collections.Map<String, String>, url: String): u<MyBillResponse> {
        // Direct pass-through; the header map and URL go unchanged.
        return unbilledTxApi.getUnbilledTxData(headerMap, url)
    }
}
