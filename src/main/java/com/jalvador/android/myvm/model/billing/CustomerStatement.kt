/*
 * Holds one billing statement and answers the questions a bill screen asks: whether the customer
 * pays by direct debit or another continuous method, is new, has paid, is in credit, has a failed
 * debit, or is past the due date. Payment-type checks compare paymentType against two constants
 * ignoring case, and the balance checks read the nested AccountBalance, Adjustments and
 * ChargeSummary objects, mostly treating a missing object as false. The due-date getters rewrite
 * nextBillDate each time they are read, so reading them has a side effect.
 */
package com.jalvador.android.myvm.model.billing

import android.content.Context
import android.content.Intent

import androidx.databinding.ObservableField
import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.util.CalendarUtils
import com.jalvador.myvm.R

import java.util.Calendar
import java.util.Date

class CustomerStatement {
    @Expose
    var statementID: String? = null

    @Expose
    var statementIdentifier: String? = null

    @Expose
    var paymentType: String? = null
    /**
     * Both date strings read as "--" while unset, so callers never get null.
     */
    var latestBillDateStr: String? = null
        get() = field ?: DASH_DASH_VALUE
    var nextBillDateStr: String? = null
        get() = field ?: DASH_DASH_VALUE
    var billingPeriod: String? = null

    @Expose
    var latestBillAmount: String? = null

    var balanceAfterPaymentsFloat = 0f
    var balanceAfterPaymentsStr: String? = null
    var latestBillAmountFloat = 0f

    @Expose
    var latestBillDate: Long = 0

    @Expose
    var oneTimeCharges: OneTimeCharges? = null

    @Expose
    var directDebitDetails: DirectDebitDetails? = null

    @Expose
    var adjustments: Adjustments? = null

    @Expose
    var statementAccountBalance: AccountBalance? = null

    var nextBillDate: Long = 0

    @Expose
    var statementType: String? = null

    @Expose
    var status: String? = null

    @Expose
    var partialCharges: PartialCharges? = null

    @Expose
    var paymentList: ChargeSummary? = null

    @Expose
    var productUsageSummary: ObservableArrayList<ProductUsage>? = null

    var telephoneProductUsage: ObservableArrayList<ProductUsage>? = null
    var interactiveOnDemandUsage: ObservableArrayList<ProductUsage>? = null

    /**
     * Observable for data binding, starting at "0.00".
     */
    var latestBillAmountCount: ObservableField<String> = ObservableField("0.00")

    /**
     * True only when the applied charges list exists and is non-empty.
     */
    fun hasMadePayments(): Boolean {
        paymentList?.let { chargeSummary ->
            chargeSummary.appliedCharge?.let {
                if (it.size > 0) {
                    return true
                }
            }
        }
        return false
    }

    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
                .putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }

    /**
     * Together this is true for any non-null paymentType except "Cash".
     */
    val isDDOrCCCustomer: Boolean
        get() = isDirectDebitCustomer || isContinuousCardCustomer

    val isDirectDebitCustomer: Boolean
        get() {
            paymentType?.apply {
                if (equals(DIRECT_DEBIT, ignoreCase = true))
                    return true
            }
            return false
        }

    /**
     * Any non-null type other than DirectDebit or Cash counts, so "Card" gives true.
     */
    val isContinuousCardCustomer: Boolean
        get() {
            paymentType?.also {
                if (!it.equals(DIRECT_DEBIT, ignoreCase = true) &&
                    !it.equals(CASH, ignoreCase = true)
                ) {
                    return true
                }
            }
            return false
        }

    /**
     * Only the exact text "0.00" counts as zero, and the bill date must also be unset.
     */
    val isNewCustomer: Boolean
        get() = ((latestBillAmount == null
                || latestBillAmount == "0.00") && latestBillDate == 0L)

    /**
     * Needs both the failure flag and a positive arrears amount; any missing link gives false.
     */
    fun hasDDPaymentFailed(): Boolean {
        return adjustments?.hassDDPaymentFailed == true && statementAccountBalance?.amountInArrearsFloat?.let {
            it > 0
        } ?: false
    }

    /**
     * Direct-debit customers are judged by the payment list amount, everyone else by the arrears
     * balance; below zero means in credit.
     */
    fun isNewBillBalanceInCredit(): Boolean {
        return if (isDirectDebitCustomer) {
            paymentList?.let { paymentList ->
                paymentList.amount?.let {
                    if (it.amount < 0) {
                        return true
                    }
                }
            }
            false
        } else {
            statementAccountBalance?.amountInArrears?.let { arrearsBalance ->
                if (statementAccountBalance!!.amountInArrearsFloat < 0) {
                    return true
                }
            }
            false
        }
    }

    fun showThankYouMessage(): Boolean {
        // Short-circuits, but once the first two checks pass statementAccountBalance must be
        // non-null or this throws.
        return !isNewCustomer && balanceAfterPaymentsFloat <= 0 && !statementAccountBalance!!.isInArrears
    }

    val isPastDueDate: Boolean
        get() {
            var isPastDueDate = false
            val instance = Calendar.getInstance()

            // Stores the processed time back into nextBillDate, so later reads see the changed
            // value.
            instance.time = Date(nextBillDate)
            CalendarUtils.truncateTime(instance)
            nextBillDate = instance.timeInMillis

            if (nextBillDate > 0) {
                val todaysDate = Calendar.getInstance()

                todaysDate.time = Date(System.currentTimeMillis())
                CalendarUtils.truncateTime(todaysDate)

                val diff = todaysDate.timeInMillis - nextBillDate
                // Rounds to whole days, so a gap of 23 hours counts as 1 day and 11 hours as 0.
                val days = Math.round(diff.toDouble() / MILLIS_PER_DAY)

                if (days > 0) {
                    isPastDueDate = true
                }
            }
            return isPastDueDate
        }

    val isPastOrOnDueDate: Boolean
        get() {
            var isPastOrOnDueDate = false
            val instance = Calendar.getInstance()

            instance.time = Date(nextBillDate)
            CalendarUtils.truncateTime(instance)
            nextBillDate = instance.timeInMillis

            // Direct-debit customers are never reported as on or past the due date here.
            if (!isDirectDebitCustomer && nextBillDate > 0) {
                val todaysDate = Calendar.getInstance()

                todaysDate.time = Date(System.currentTimeMillis())
                CalendarUtils.truncateTime(todaysDate)

                val diff = todaysDate.timeInMillis - nextBillDate
                // Integer division truncates toward zero: 23 hours gives 0, and -23 hours also
                // gives 0, which passes the >= 0 test.
                val days = diff / MILLIS_PER_DAY

                if (days >= 0) {
                    isPastOrOnDueDate = true
                }
            }
            return isPastOrOnDueDate
        }

    companion object {
        /**
         * 86,400,000 ms, which fits in an Int before the conversion.
         */
        const val MILLIS_PER_DAY = (24 * 60 * 60 * 1000).toLong()
        private const val DASH_DASH_VALUE = "--"
        private const val ZERO_POINT_ZERO = "0.00"
        private const val DIRECT_DEBIT = "DirectDebit"
        private const val CASH = "Cash"
    }
}
