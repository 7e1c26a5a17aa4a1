/*
 * Holds direct debit account details received with a statement and formats the sort code for
 * display. getFormattedSortCode returns "--" when no sort code is set, a dashed pairs form for
 * usable digit strings, and other text as received, minus a three-character prefix when longer
 * than eight.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class DirectDebitDetails {
    companion object {
        private const val DASH_DASH_VALUE = "--"
        /**
         * Matched with String.matches, so the whole value must be digits.
         */
        private const val SORT_CODE = "\\d*"
    }

    @Expose
    var ddDrawDay = 0

    @Expose
    var sortCode: String? = null

    @Expose
    var accountHolderName: String? = null

    @Expose
    var statementId: String? = null

    @Expose
    var accountNumber: String? = null

    fun getFormattedSortCode(): String? {
        var formattedSortCode: String? = null
        sortCode?.let {
            var sortCodeWithoutPrefix: String? = null
            val sortCodeLength = sortCode!!.length

            // Digits only. Strings of nine or more lose their first three characters, so "123401122"
            // becomes "40-11-22". Digit strings of other lengths than six give null.
            if (sortCode!!.matches(Regex(SORT_CODE))) {
                // Only the first six characters after the prefix are used: "1234567890" gives
                // "45-67-89" and drops the final digit.
                if (sortCodeLength > 8) {
                    sortCodeWithoutPrefix = sortCode!!.substring(3, sortCodeLength)
                } else if (sortCodeLength == 6) {
                    sortCodeWithoutPrefix = sortCode
                }
                sortCodeWithoutPrefix?.let { sortCodeWithoutPrefix ->
                    val firstSection = sortCodeWithoutPrefix.substring(0, 2)
                    val secondSection = sortCodeWithoutPrefix.substring(2, 4)
                    val thirdSection = sortCodeWithoutPrefix.substring(4, 6)
                    formattedSortCode = "$firstSection-$secondSection-$thirdSection"
                }
            } else {
                // Non-digit values are not split; "AB-12-34" is returned unchanged.
                formattedSortCode = if (sortCode!!.length > 8) {
                    sortCode!!.substring(3, sortCode!!.length)
                } else {
                    sortCode
                }
            }
        } ?: run {
            formattedSortCode = DASH_DASH_VALUE
        }
        return formattedSortCode
    }
}
