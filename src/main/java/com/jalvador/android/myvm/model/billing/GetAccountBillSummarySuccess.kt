package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.AccountIdentification

class GetAccountBillSummarySuccess {

    @Expose
    var accountIdentification: AccountIdentification? = null

    /**
     * Typed as ObservableArrayList<BillHistoryItem>; stays null when the JSON has no statement.
     */
    @Expose
    var statement: ObservableArrayList<BillHistoryItem>? = null
}
