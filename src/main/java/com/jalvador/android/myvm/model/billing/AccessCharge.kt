/*
 * Gson-exposed charge amount and currency; amount defaults to zero.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class AccessCharge {
    @Expose
    var amount: Float = 0.0f
    @Expose
    var currency: String? = null
}
