/*
 * BillHistoryItem is one entry in the bill history list. It is either a bill read from JSON or a
 * year header built locally, with only isHeader and year set. formatedDate, year and isHeader are
 * not exposed to JSON. setFormatedDate fills formatedDate from the bill date text, and
 * BillHistoryResponseDeserializer calls it for each bill. getDayOfMonthSuffix supplies the ordinal
 * ending.
 */
package com.jalvador.android.myvm.model.billing

import sdk.crash.reporting.CrashReporter
import com.google.gson.annotations.Expose
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BillHistoryItem {

    var formatedDate: String? = null
    var year: String? = null
    var isHeader: Boolean = false
    @Expose
    var amountDue: AmountDue? = null

    @Expose
    var billNo: String? = null

    @Expose
    var paymentDueDate: PaymentDueDate? = null

    @Expose
    var billDate: BillDate? = null

    @Expose
    var statementCode: String? = null

    @Expose
    var billingPeriod: String? = null

    @Expose
    var billPaymentMessage: String? = null

    @Expose
    var isDirectDebit: Boolean = false

    @Expose
    var paymentURL: String? = null

    @Expose
    var hasServiceChanged: Boolean = false

    @Expose
    var isFirstBill: Boolean = false

    @Expose
    var vieweBillURL: String? = null

    fun setFormatedDate() {
        val billDate = this.billDate
        // A missing date object or date text leaves formatedDate as it was.
        if (billDate != null) {
            if (billDate.billDate != null) {
                // Z is matched as a literal letter, and the parsed time uses the default time
                // zone.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
                try {
                    // If parsing fails, formatedDate keeps its previous value.
                    val date = sdf.parse(billDate.billDate)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    val name = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)
                    // Day 22 of March gives "22nd Mar", and day 1 gives "1st Mar".
                    formatedDate = calendar.get(Calendar.DATE).toString() + getDayOfMonthSuffix(calendar.get(Calendar.DATE)) + SPACE + name
                } catch (exception: ParseException) {
                    // Parse failures are passed to CrashReporter.logException rather than thrown.
                    CrashReporter.logException(exception)
                }

            }
        }
    }

    companion object {

        private const val SPACE = " "
        private const val TH = "th"
        private const val ST = "st"
        private const val ND = "nd"
        private const val RD = "rd"

        fun getDayOfMonthSuffix(n: Int): String {
            // 11, 12 and 13 end in 1 to 3 but take "th"; 21 still gets "st".
            if (n in 11..13) {
                return TH
            }
            when (n % 10) {
                1 -> return ST
                2 -> return ND
                3 -> return RD
                else -> return TH
            }
        }
    }
}
