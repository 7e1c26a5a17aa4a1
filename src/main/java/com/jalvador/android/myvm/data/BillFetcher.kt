/*
 * Thin wrapper over BillAPI that passes the caller's headers and URL straight through and returns
 * the API's Single unchanged.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillResponse

import io.reactivex.Single

class BillFetcher(private val billAPI: BillAPI) {
    fun getBill(
        headerMap: Map<String, String>,
        url:String
    ): Single<BillResponse> {

        return billAPI.getBillData(headerMap, url)
    }
}
