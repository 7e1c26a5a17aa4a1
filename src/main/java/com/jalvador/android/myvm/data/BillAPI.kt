package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.billing.BillResponse

import f.a.u

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface BillAPI {
    @GET
    fun getBillData(@HeaderMap headerMap: Map<String, String>, @Url url:String): u<BillResponse>
}
