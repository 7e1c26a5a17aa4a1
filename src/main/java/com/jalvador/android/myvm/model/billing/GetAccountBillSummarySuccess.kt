package com.jalvador.android.myvm.model.billing

import androidx.databinding.m

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.AccountIdentification

class GetAccountBillSummarySuccess {

    @Expose
    var accountIdentification: AccountIdentification? = null

    /**
     * Typed as m<BillHistoryItem>; stays null when the JSON has no statement.
     */
    @Expose
    var statement: m<BillHistoryItem>? = null
}
