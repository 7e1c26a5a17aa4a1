/*
 * AppliedCharge is a charge row with a provider, a description, an Amount and an applied time in
 * epoch milliseconds, shown in a list through the ChargeRow properties. transformDate must run
 * before rowDate can show a date; until then dateStr is null and rowDate gives "--".
 */
package com.jalvador.android.myvm.model.billing

import android.content.Context
import android.content.Intent
import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.charges.ChargeRow
import com.jalvador.myvm.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppliedCharge : ChargeRow {

    var dateStr: String? = null

    @Expose
    var providerName: String? = null

    /**
     * Description of the charge
     */
    @Expose
    var description: String? = null

    @Expose
    var amount: Amount? = null

    /**
     * A Long's text is never empty, so this returns the digits, for example "0" before a time is
     * set.
     */
    val appliedDateString: String
        get() = if (appliedDate.toString() != "") appliedDate.toString() else DASH_DASH_VALUE

    /**
     * Time this charge was applied, in epoch milliseconds
     */
    @Expose
    var appliedDate: Long = 0

    override val rowDate get() = if (dateStr != "") dateStr ?: DASH_DASH_VALUE else DASH_DASH_VALUE

    override val rowDescription get() = description

    /**
     * This throws if amount is null. The amountStr getter falls back to "--" instead of null.
     */
    override val rowAmount get() = amount!!.amountStr!!

    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
        intent.putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }

    fun transformDate() {
        val date = Date(appliedDate)
        // The date is formatted in the default time zone. For example, a time on day 5 of March
        // gives "05 Mar".
        val format = SimpleDateFormat("dd MMM", Locale.UK)
        dateStr = format.format(date)
    }

    companion object {
        private const val DASH_DASH_VALUE = "--"
    }
}
