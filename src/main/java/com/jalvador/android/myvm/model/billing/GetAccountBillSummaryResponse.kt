/*
 * Gson-mapped wrapper whose only field holds the successful bill summary payload.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class GetAccountBillSummaryResponse {

    @Expose
    var success: GetAccountBillSummarySuccess? = null
}
