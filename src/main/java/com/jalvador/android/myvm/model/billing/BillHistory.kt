package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The capitalised JSON key is given by @SerializedName.
 */
class BillHistory {
    @Expose
    @SerializedName("GetAccountBillSummaryResponse")
    var getAccountBillSummaryResponse: GetAccountBillSummaryResponse? = null
}
