/*
 * Carries account and site identifiers, an integer list of active statements and credit details.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class BillResponse {
    @Expose
    var vmAccountId: String? = null

    @Expose
    var vmSiteId: String? = null

    @Expose
    var activeStatementList: List<Int>? = null

    @Expose
    var creditDetails: CreditDetails? = null
}
