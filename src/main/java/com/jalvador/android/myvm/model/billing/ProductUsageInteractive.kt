/*
 * Gson-mapped usage record that feeds a charge list as a ChargeRow, giving a date, a description
 * and an amount. transformDate must run before rowDate is read, because appliedDateStr stays null
 * until then.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.charges.ChargeRow

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProductUsageInteractive : ChargeRow {


    companion object {
        private const val DASH_DASH_VALUE = "--"
    }

    @Expose
    var amount: Amount? = null

    @Expose
    var appliedDate: Long = 0
    var appliedDateStr: String? = null

    @Expose
    var usageDuration: String? = null

    @Expose
    var description: String? = null

    @Expose
    var destinationAddress: String? = null


    override val rowDate: String get() {
        // Only an empty string maps to "--"; a set value is returned as it stands.
        return if (appliedDateStr == "") {
            DASH_DASH_VALUE
        } else {
            appliedDateStr!!
        }
    }

    override val rowDescription: String get() {
        // The description is preferred, then the destination address, then an empty string.
        return description ?: destinationAddress ?: ""
    }

    override val rowAmount: String get() {
        // This expects both amount and its amountStr to be set.
        return amount!!.amountStr!!
    }

    /**
     * appliedDate is read as epoch milliseconds and formatted as day plus UK short month, for
     * example "05 Mar".
     */
    fun transformDate() {
        val date = Date(appliedDate)
        val formatter = SimpleDateFormat("dd MMM", Locale.UK)
        appliedDateStr = formatter.format(date)
    }
}
