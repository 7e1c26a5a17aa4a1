package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

/**
 * The property name matches the JSON key, hence the capitalised name.
 */
class BillHistory {
    @Expose
    var GetAccountBillSummaryResponse: GetAccountBillSummaryResponse? = null
}
