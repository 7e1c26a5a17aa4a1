/*
 * Holds an amount and currency; amountToString always uses the English locale, so 7.5 gives
 * "7.50".
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose
import java.util.Locale

class AmountDue {
    @Expose
    var amount: Float = 0.toFloat()
    @Expose
    var currency: String? = null

    fun amountToString(): String {
        return String.format(Locale.ENGLISH, Amount.TWO_TRAILING_ZEROES_FORMAT, amount)
    }
}
