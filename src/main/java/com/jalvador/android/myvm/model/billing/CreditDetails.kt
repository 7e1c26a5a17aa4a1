/*
 * Turns credit figures into display strings for remaining credit, credit above the limit, credit
 * used and minimum payment, plus the free share of the limit. Every calculation reads the Float
 * fields, so they must be set before any getter runs; the String fields serve only for null checks
 * and as returned text.
 */
package com.jalvador.android.myvm.model.billing

import android.content.Context
import android.content.Intent

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvador.myvm.R

import kotlin.math.abs

class CreditDetails {

    /**
     * The misspelt alternate key fills this field too.
     */
    @SerializedName(value = "availableCreditLimit", alternate = ["availabelCreditLimit"])
    @Expose
    var availableCreditLimit: String? = null

    @Expose
    var creditLimit: String? = null

    @Expose
    var shadowCreditLimit: String? = null

    @Expose
    var isNearCreditLimit = false

    @Expose
    var isUsageOverCreditLimit = false

    var availableCreditLimitFloat = 0f
    var creditLimitFloat = 0f

    var shadowCreditLimitFloat = 0f

    companion object {
        private const val ZERO_POINT_ZERO = "0.00"
        private const val TAG = "CreditDetails"
    }

    /**
     * Returns the stored string unchanged; without a Context a missing string gives "0.00", not
     * dashes.
     */
    fun getRemainingCredit(context: Context?): String {
        context?.apply {
            if (availableCreditLimit == null) {
                return getString(R.string.dash_dash_value)
            }
        }
        return if (availableCreditLimit != null && availableCreditLimitFloat > 0) availableCreditLimit as String else ZERO_POINT_ZERO
    }

    /**
     * 120 available on a 100 limit gives "20.00".
     */
    fun getExtraCredit(): String {
        return if (availableCreditLimitFloat > creditLimitFloat) {
            String.format("%.2f", (availableCreditLimitFloat - creditLimitFloat))
        } else {
            String.format("%.2f", 0f)
        }
    }

    /**
     * Limit 100 with 30 available gives "70.00", and with -20 available gives "120.00"; a missing
     * string with a Context also broadcasts a data error.
     */
    fun getCreditUsed(context: Context?): String {
        context?.apply {
            if (availableCreditLimit == null) {
                showDataError(this)
                return getString(R.string.dash_dash_value)
            }
        }
        return if (availableCreditLimitFloat > creditLimitFloat) {
            String.format("%.2f", 0f)
        } else if (availableCreditLimitFloat < 0) {
            String.format("%.2f", (creditLimitFloat + abs(availableCreditLimitFloat)))
        } else {
            String.format("%.2f", (creditLimitFloat - availableCreditLimitFloat))
        }
    }

    /**
     * Limit 100, shadow 80 and -20 available give 20 + 20 + 1 = "41.00"; with 10 available the
     * result is "21.00".
     */
    val minimumPayment: String get() {
        if (shadowCreditLimitFloat > 0 && creditLimitFloat > 0) {
            if (availableCreditLimitFloat < 0) {
                return String.format(
                        "%.2f",
                        abs(availableCreditLimitFloat) + (creditLimitFloat - shadowCreditLimitFloat) + 1
                )
            }
            return String.format(
                    "%.2f",
                    (creditLimitFloat - shadowCreditLimitFloat) + 1
            )
        }
        return ZERO_POINT_ZERO
    }

    /**
     * Broadcasts a true extra keyed by a string resource, then returns the dash text.
     */
    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
                .putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }

    /**
     * A fraction, not a percent: 25 available of a 100 limit gives 0.25.
     */
    val creditLeftPercent: Float get() {
        return if (availableCreditLimitFloat > 0) {
            return availableCreditLimitFloat / creditLimitFloat
        } else {
            0f
        }
    }
}
