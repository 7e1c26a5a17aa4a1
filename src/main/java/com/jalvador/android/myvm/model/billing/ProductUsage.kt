/*
 * Gson-mapped usage group for one resource: a total amount, its applied usage entries, and the
 * usage type.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose

class ProductUsage {

    @Expose
    var amount: Amount? = null

    @Expose
    var appliedProductUsage: ObservableArrayList<AppliedProductUsage>? = null

    @Expose
    var resourceIdentifier: String? = null

    @Expose
    var usageType: String? = null
}
