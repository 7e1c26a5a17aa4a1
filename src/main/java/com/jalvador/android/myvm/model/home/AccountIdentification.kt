/*
 * Serializable account identity with account number, household ID and numeric site reference,
 * mapped by Gson.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class AccountIdentification : Serializable {

    @Expose
    var accountNumber: String? = null

    @Expose
    var houseHoldID: String? = null

    @Expose
    var siteReference: Long = 0
}
