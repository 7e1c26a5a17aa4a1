/*
 * Builds the warning banner for a billing carousel from bill and dashboard data. getNotification
 * is the entry point: for the latest-bill stop or the credit-limit stop it tests account
 * conditions in a fixed order and returns the first match, and for any other stop or no match it
 * returns null. The private helpers build the shared failed-payment and over-limit-plus-arrears
 * banners and hold the suspension and over-limit tests. Each returned VMNotification carries text
 * from Android string resources, a type code, the carousel stop and the flags for the payment and
 * call buttons.
 */
package com.jalvador.android.myvm.model.notification

import android.content.Context
import android.content.res.Resources
import androidx.annotation.IntDef

import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.DashboardResponse
import com.jalvador.myvm.R

/**
 * Plain holder read by the UI; every field is mutable and the no-argument constructor leaves type
 * at 0, which is the same value as IN_ARREARS_AND_OVER_CREDIT_LIMIT.
 */
class VMNotification {

    var title: String? = null
    var message: String? = null
    var type = 0
    /**
     * Holds one of the CarouselStop values, copied from the state passed to getNotification.
     */
    var carouselStop = 0
    var showPaymentButton = false
    var showCallButtons = false

    constructor(title: String, message: String, type: Int, carouselStop: Int) {
        this.title = title
        this.message = message
        this.type = type
        this.carouselStop = carouselStop
    }

    constructor()

    companion object {

        // Type codes and carousel stops share one number range, so IN_ARREARS equals
        // CREDIT_LIMIT_STOP (2) and LATEST_BILL_STOP equals IN_ARREARS_AND_OVER_CREDIT_LIMIT (0);
        // compare a type only against type codes and a stop only against stops.
        const val NONE = -1
        const val IN_ARREARS_AND_OVER_CREDIT_LIMIT = 0
        const val OVER_CREDIT_LIMT = 1
        const val CREDIT_LIMIT_STOP = 2
        const val IN_ARREARS = CREDIT_LIMIT_STOP
        const val SUSPENDED_OTHER = 3
        const val DISCONNECTED = 4
        const val BOTH = 5
        const val LATEST_BILL_STOP = 0
        const val FAILED_PAYMENT = BOTH
        const val MISSED_PAYMENT = 6
        const val LATE_PAYMENT = 7
        const val NEAR_CREDIT_LIMIT = 8

        // Without resources the title and message stay null, but the flags and type are still set,
        // so the caller still gets a usable type code.
        private fun getDirectDebitPaymentFailedNotification(resources: Resources?, @CarouselStop carouselStop: Int, balanceInMoney: String?): VMNotification {
            val notification = VMNotification()
            if (resources != null) {
                notification.title = resources.getString(R.string.dd_failed_title)
                // The balance string sits between two resource fragments, as in start + amount +
                // end.
                notification.message = resources.getString(R.string.dd_failed_message_start) + balanceInMoney + resources.getString(R.string.dd_failed_message_end)
            }
            notification.carouselStop = carouselStop
            notification.showPaymentButton = true
            notification.showCallButtons = false
            notification.type = FAILED_PAYMENT
            return notification
        }

        // Fills the message with the credit limit first and the arrears balance second, matching
        // the start, middle and end fragments.
        private fun getOverCreditLimitAndInArrearsNotification(resources: Resources?, @CarouselStop carouselStop: Int, creditLimitInMoney: String?, balanceInMoney: String?): VMNotification {
            val notification = VMNotification()
            if (resources != null) {
                notification.title = resources.getString(R.string.your_account_has_been_suspended)
                notification.message = resources.getString(R.string.credit_limit_exceeded_and_in_arrears_start) +
                        creditLimitInMoney +
                        resources.getString(R.string.credit_limit_exceeded_and_in_arrears_middle) +
                        balanceInMoney +
                        resources.getString(R.string.credit_limit_exceeded_and_in_arrears_end)
            }
            notification.showPaymentButton = true
            notification.showCallButtons = false
            notification.carouselStop = carouselStop
            notification.type = IN_ARREARS_AND_OVER_CREDIT_LIMIT
            return notification
        }

        // A missing response, success block or account details all count as not suspended.
        private fun isAccountSuspended(dashboardResponse: DashboardResponse?): Boolean {
            return dashboardResponse?.success?.accountDetails?.accountSuspended == true
        }

        // Both tests must hold: the over-limit flag and a negative available limit. With the flag
        // set and -12.5 available it returns true; with the flag set and a missing available
        // limit, the value falls back to 0 and the result is false.
        private fun isUsageOverCreditLimit(myBillResponse: MyBillResponse?): Boolean {
            return myBillResponse != null && myBillResponse.creditDetails != null && myBillResponse.creditDetails!!.isUsageOverCreditLimit && (myBillResponse.creditDetails?.availableCreditLimitFloat ?: 0.0f) < 0.0f
        }

        // Checks run in order and the first match wins, so moving a block changes which banner a
        // customer sees when several conditions are true at once.
        fun getNotification(context: Context?, myBillResponse: MyBillResponse?, dashboardResponse: DashboardResponse?, @CarouselStop carouselCurrentState: Int): VMNotification? {
            val notification = VMNotification()

            val resources = context?.resources
            // Only the first statement in the list is treated as the latest one; an empty or
            // missing list gives null, which skips every statement-based check below.
            val latestStatement = if (myBillResponse != null && myBillResponse.customerStatementList != null && myBillResponse.customerStatementList!!.isNotEmpty()) myBillResponse.customerStatementList!![0] else null

            if (carouselCurrentState == LATEST_BILL_STOP) {
                // Missed payment is the case where the account is in arrears and has no other
                // complication: it is not suspended, not over its limit, has no failed direct
                // debit and is not a direct debit customer.
                if (!isAccountSuspended(dashboardResponse)
                    && latestStatement != null
                    && latestStatement.statementAccountBalance != null
                    && latestStatement.statementAccountBalance!!.isInArrears
                    && !isUsageOverCreditLimit(myBillResponse)
                    && !latestStatement.hasDDPaymentFailed()
                    && !latestStatement.isDirectDebitCustomer
                ) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.due_date_passed)
                        notification.message =
                            resources.getString(R.string.we_havent_received_and_new_bill_start) + latestStatement.statementAccountBalance?.amountInArrears + resources.getString(R.string.we_havent_received_and_new_bill_end)
                    }
                    notification.showPaymentButton = true
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = MISSED_PAYMENT
                    return notification
                }

                // This branch covers arrears combined with either a suspension or a failed direct
                // debit. Inside it, over-limit wins over the failed debit, and the plain
                // suspended-in-arrears banner is used last.
                if (latestStatement != null && latestStatement.statementAccountBalance != null && latestStatement.statementAccountBalance?.isInArrears == true && (isAccountSuspended(dashboardResponse) || latestStatement.hasDDPaymentFailed())) {
                    if (isUsageOverCreditLimit(myBillResponse)) {
                        return getOverCreditLimitAndInArrearsNotification(resources, carouselCurrentState, myBillResponse?.creditDetails?.creditLimit, latestStatement.statementAccountBalance?.amountInArrears)
                    }

                    if (latestStatement.hasDDPaymentFailed()) {
                        return getDirectDebitPaymentFailedNotification(resources, carouselCurrentState, latestStatement.statementAccountBalance?.amountInArrears)
                    }

                    if (resources != null) {
                        notification.title = resources.getString(R.string.your_account_has_been_suspended)
                        notification.message = resources.getString(R.string.in_arrears_message_start) + latestStatement.statementAccountBalance?.amountInArrears + resources.getString(R.string.in_arrears_message_end)
                    }
                    notification.showPaymentButton = true
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = IN_ARREARS
                    return notification
                }

                // Reached when the direct debit failed but the account is not flagged in arrears,
                // so the failed-payment banner still shows.
                if (latestStatement != null && latestStatement.hasDDPaymentFailed()) {
                    return getDirectDebitPaymentFailedNotification(resources, carouselCurrentState, latestStatement.statementAccountBalance?.amountInArrears)
                }

                // Late payment needs a past due date on the latest statement, a positive balance
                // after payments, and a customer who is neither new nor paying by direct debit.
                if (isPastDueDate(myBillResponse) &&
                    latestStatement != null &&
                    !latestStatement.isDirectDebitCustomer &&
                    latestStatement.balanceAfterPaymentsFloat > 0f &&
                    !latestStatement.isNewCustomer &&
                    !latestStatement.isDirectDebitCustomer
                ) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.due_date_passed)
                        // Uses the same text as the missed-payment banner; only the type differs
                        // (LATE_PAYMENT versus MISSED_PAYMENT).
                        notification.message = resources.getString(R.string.we_havent_received_and_new_bill_start) + latestStatement.statementAccountBalance?.amountInArrears + resources.getString(R.string.we_havent_received_and_new_bill_end)
                    }
                    notification.showPaymentButton = true
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = LATE_PAYMENT
                    return notification
                }

                // A suspended account that is over its limit is not caught here, so it falls
                // through to the disconnected check or returns null.
                if (dashboardResponse?.success?.accountDetails?.accountSuspended == true && !isUsageOverCreditLimit(myBillResponse)) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.your_account_has_been_suspended)
                        notification.message = resources.getString(R.string.please_call)
                    }
                    // No payment is offered for this suspension; the banner offers the call
                    // buttons instead.
                    notification.showPaymentButton = false
                    notification.showCallButtons = true
                    notification.carouselStop = carouselCurrentState
                    notification.type = SUSPENDED_OTHER
                    return notification
                }

                // Disconnection is checked last, so any earlier banner takes priority.
                if (dashboardResponse != null && dashboardResponse.isDisconnectedCustomer) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.your_not_with_us)
                        notification.message = resources.getString(R.string.disconnected_message)

                    }
                    notification.showPaymentButton = false
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = DISCONNECTED
                    return notification
                }
            } else if (carouselCurrentState == CREDIT_LIMIT_STOP) {
                // Tests the same first statement as latestStatement, so the combined banner wins
                // over the plain over-limit banner when the account is also in arrears.
                if (isUsageOverCreditLimit(myBillResponse) && myBillResponse?.customerStatementList != null && myBillResponse.customerStatementList!!.isNotEmpty() && myBillResponse.customerStatementList!![0].statementAccountBalance != null && myBillResponse.customerStatementList!![0].statementAccountBalance!!.isInArrears) {
                    return getOverCreditLimitAndInArrearsNotification(resources, carouselCurrentState, myBillResponse.creditDetails?.creditLimit, latestStatement?.statementAccountBalance?.amountInArrears)
                }
                if (isUsageOverCreditLimit(myBillResponse)) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.your_account_has_been_suspended)
                        // The message includes the credit limit and the minimum payment from the
                        // bill's credit details.
                        notification.message =
                            resources.getString(R.string.credit_limit_exceeded_message_start) + myBillResponse?.creditDetails?.creditLimit + resources.getString(R.string.credit_limit_exceeded_message_middle) + myBillResponse?.creditDetails?.minimumPayment + resources.getString(R.string.credit_limit_exceeded_message_end)
                    }
                    notification.showPaymentButton = true
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = OVER_CREDIT_LIMT
                    return notification
                }
                // Reached only when usage is not over the limit, so near-limit and over-limit
                // banners never appear together.
                if (myBillResponse?.creditDetails != null && myBillResponse.creditDetails?.isNearCreditLimit == true) {
                    if (resources != null) {
                        notification.title = resources.getString(R.string.close_to_credit_limit)
                        notification.message = resources.getString(R.string.recommend_make_a_payment)
                    }
                    notification.showPaymentButton = true
                    notification.showCallButtons = false
                    notification.carouselStop = carouselCurrentState
                    notification.type = NEAR_CREDIT_LIMIT
                    return notification
                }
            }
            // Any other carousel stop, or a stop where no condition matched, gives no banner.
            return null
        }

        // Looks only at the first statement's own past-due flag; a missing or empty statement list
        // counts as not past due.
        fun isPastDueDate(myBillResponse: MyBillResponse?): Boolean {
            return myBillResponse != null && myBillResponse.customerStatementList != null && myBillResponse.customerStatementList!!.isNotEmpty() && myBillResponse.customerStatementList!![0].isPastDueDate
        }
    }

    /**
     * Source-retained IntDef, so it only lets lint check arguments and leaves nothing at runtime.
     * NONE and BOTH are not listed, though BOTH shares its value with FAILED_PAYMENT.
     */
    @IntDef(IN_ARREARS_AND_OVER_CREDIT_LIMIT, OVER_CREDIT_LIMT, IN_ARREARS, SUSPENDED_OTHER, DISCONNECTED, FAILED_PAYMENT, MISSED_PAYMENT, LATE_PAYMENT, NEAR_CREDIT_LIMIT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class VmNotificationType

    /**
     * Lists only the two stops getNotification handles; other stop values compile but produce a
     * null result.
     */
    @IntDef(LATEST_BILL_STOP, CREDIT_LIMIT_STOP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CarouselStop

}
