/*
 * Gson-mapped bill response that bundles the account balance, credit details, customer statements
 * and the account and site identifiers.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class MyBillResponse {

    @Expose
    var accountBalance: AccountBalance? = null

    @Expose
    var creditDetails: CreditDetails? = null

    @Expose
    var customerStatementList: List<CustomerStatement>? = null

    @Expose
    var vmAccountId: String? = null

    @Expose
    var vmSiteId: String? = null
}
