/*
 * Converts a Gson tree into a MyBillResponse, filling the raw fields through the Gson context and
 * then deriving display values from them. Each customer statement gets float amounts, formatted
 * dates, a billing period and a predicted next bill date. Only the first statement in the list
 * then gets balance-after-payments, its latest payment, usage lists split by usage type, charge
 * date formatting and a direct debit failure flag. Credit limits are converted last. The two
 * shared date formats live in the companion object and are reused on every call.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList
import sdk.crash.reporting.CrashReporter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class MyBillResponseDeserializer : JsonDeserializer<MyBillResponse> {
    companion object {
        private val TAG = "MyBillResponseDes"
        private const val ACCOUNT_ID = "vmAccountId"
        private const val ACCOUNT_BALANCE = "accountBalance"
        private const val SITE_ID = "vmSiteId"
        private const val DASH = " - "
        private const val DASH_DASH = "--"
        private const val CUSTOMER_STATEMET_LIST = "customerStatementList"
        private const val CREDIT_DETAILS = "creditDetails"
        private const val D_D_DENIED = " D.D. DENIED"
        /**
         * Produces strings such as "05 Apr 2024". It is used for the latest bill date, the next
         * bill date and the latest payment date.
         */
        private val BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR = SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH)
        /**
         * Omits the year. Only the two ends of the billing period use it, for example "15 Feb - 15
         * Mar".
         */
        private val BILL_DATE_SIMPLE_DATE_FORMAT = SimpleDateFormat("dd MMM", Locale.UK)
        /**
         * The number of days added to the latest bill date to predict the next bill date for
         * customers who are not on direct debit.
         */
        const val CASH_BILL_DAYS = 20
    }

    /**
     * Fills only what the JSON provides and derives the rest. Nested types go through the context,
     * so any adapters registered for them apply.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement, typeOfT: Type,
            context: JsonDeserializationContext
    ): MyBillResponse? {
        val myBillResponse = MyBillResponse()
        val jsonObject = json.asJsonObject

        // Both ids are read with asString, so they must be present as JSON primitives.
        val accountID = jsonObject.get(ACCOUNT_ID)
        myBillResponse.vmAccountId = accountID.asString
        val siteIdObj = jsonObject.get(SITE_ID)
        myBillResponse.vmSiteId = siteIdObj.asString

        // Account Balance
        if (jsonObject.get(ACCOUNT_BALANCE) != null) {
            myBillResponse.accountBalance = context.deserialize<AccountBalance>(
                jsonObject.get(ACCOUNT_BALANCE),
                AccountBalance::class.java
            )

            // The balance strings become floats straight after deserializing, while this object is
            // still the only reference to them.
            myBillResponse.accountBalance?.parseStringsIntoFloats()
        }
        // An absent or empty customerStatementList leaves customerStatementList unassigned on the
        // response. The first-statement block below is skipped in that case.
        val retArr = jsonObject.getAsJsonArray(MyBillResponseDeserializer.CUSTOMER_STATEMET_LIST)
        if (retArr != null && retArr.size() > 0) {
            val customerStatementList = ArrayList<CustomerStatement>(retArr.size())

            for (i in 0 until retArr.size()) {
                val eachCustomer = context.deserialize<CustomerStatement>(
                    retArr.get(i), CustomerStatement::class.java
                )
                // Entries that deserialize to null are dropped, so list indexes can differ from
                // the JSON array.
                if (eachCustomer != null) {
                    // A non-numeric amount string throws NumberFormatException here. Nothing in
                    // this loop catches it.
                    if (eachCustomer.latestBillAmount != null) {
                        eachCustomer.latestBillAmountFloat =
                                (eachCustomer.latestBillAmount
                                    ?: "0.00").toFloat()
                    }
                    // A bill date of zero or less means there is no bill. Both date strings then
                    // become "--" and nextBillDate is left unset.
                    if (eachCustomer.latestBillDate > 0) {
                        val hdf = Date(eachCustomer.latestBillDate)
                        eachCustomer.latestBillDateStr = MyBillResponseDeserializer.BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(hdf)

                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = eachCustomer.latestBillDate
                        // Steps back one month for the start of the period. Calendar clamps the
                        // day, so a bill on 31 Mar starts the period on 28 or 29 Feb.
                        calendar.add(Calendar.MONTH, -1)
                        eachCustomer.billingPeriod = (MyBillResponseDeserializer.BILL_DATE_SIMPLE_DATE_FORMAT.format(
                            calendar.getTime()
                        )
                                + MyBillResponseDeserializer.DASH
                                + MyBillResponseDeserializer.BILL_DATE_SIMPLE_DATE_FORMAT.format(hdf))

                        // Resets the calendar to the bill date after the billing-period step moved
                        // it back a month.
                        calendar.timeInMillis = eachCustomer.latestBillDate
                        if (eachCustomer.isDirectDebitCustomer && eachCustomer.directDebitDetails != null) {

                            // Finds the next draw day on or after the bill date. For a bill on 25
                            // Mar with draw day 5, 25 > 5, so the date moves to 25 Apr and then to
                            // 5 Apr. For a bill on 3 Mar, the result is 5 Mar in the same month.
                            if (calendar.get(Calendar.DAY_OF_MONTH)
                                > eachCustomer.directDebitDetails!!.ddDrawDay
                            ) {
                                calendar.add(Calendar.MONTH, +1)
                                calendar.set(
                                    Calendar.DAY_OF_MONTH,
                                    eachCustomer.directDebitDetails!!.ddDrawDay
                                )
                            } else {
                                calendar.set(
                                    Calendar.DAY_OF_MONTH,
                                    eachCustomer.directDebitDetails!!.ddDrawDay
                                )
                            }
                        } else {
                            // For a cash customer, 10 Mar plus 20 days gives 30 Mar.
                            calendar.add(Calendar.DAY_OF_MONTH, MyBillResponseDeserializer.CASH_BILL_DAYS)
                        }

                        // Keeps the same instant twice: as millis and as a formatted string.
                        eachCustomer.nextBillDate = calendar.timeInMillis
                        eachCustomer.nextBillDateStr = MyBillResponseDeserializer.BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(calendar.getTime())
                    } else {
                        eachCustomer.latestBillDateStr = MyBillResponseDeserializer.DASH_DASH
                        eachCustomer.nextBillDateStr = MyBillResponseDeserializer.DASH_DASH
                    }
                    customerStatementList.add(eachCustomer)
                }
            }

            myBillResponse.customerStatementList = customerStatementList
        }
        // Everything from here on touches only the first statement in the list.
        if (!myBillResponse.customerStatementList.isNullOrEmpty()) {
            myBillResponse.customerStatementList!![0].statementAccountBalance?.parseStringsIntoFloats()
            if (myBillResponse.customerStatementList!![0].paymentList?.amount != null
            ) {
                // The payment amount is taken as an absolute value, so a signed payment always
                // reduces the balance. For example, a bill of 50.00 and a payment of -30 give
                // 20.00.
                myBillResponse.customerStatementList!![0].balanceAfterPaymentsFloat = myBillResponse.customerStatementList!![0].latestBillAmountFloat - abs(
                    myBillResponse.customerStatementList!![0].paymentList?.amount?.amount
                        ?: 0f
                )
            } else {
                myBillResponse.customerStatementList!![0].balanceAfterPaymentsFloat = myBillResponse.customerStatementList!![0].latestBillAmountFloat
            }
            // Uses the default locale, so the decimal separator follows the device settings.
            myBillResponse.customerStatementList!![0].balanceAfterPaymentsStr =
                    String.format("%.2f", myBillResponse.customerStatementList!![0].balanceAfterPaymentsFloat)

            // Latest Payment
            if (!myBillResponse.customerStatementList!![0].paymentList?.appliedCharge.isNullOrEmpty()
            ) {
                //noinspection ConstantConditions
                myBillResponse.customerStatementList!![0].paymentList!!.latestPayment =
                        myBillResponse.customerStatementList!![0].paymentList
                                ?.appliedCharge
                                ?.maxBy {
                                    it.appliedDate
                                }
                // The latest payment is the applied charge with the largest appliedDate. Its date
                // string is set only when that date is positive.
                if (myBillResponse.customerStatementList!![0]
                    .paymentList!!.latestPayment?.appliedDate!! > 0
                ) {
                    myBillResponse.customerStatementList!![0].paymentList?.latestPayment?.dateStr =
                            MyBillResponseDeserializer.BILL_DATE_SIMPLE_DATE_FORMAT_WITH_YEAR.format(
                                Date(
                                    myBillResponse.customerStatementList!![0]
                                            .paymentList!!.latestPayment!!.appliedDate
                                )
                            )
                }
            }
            // Both usage lists are replaced with new observable lists on every call, so entries
            // from any earlier state are discarded before filtering.
            myBillResponse.customerStatementList!![0].telephoneProductUsage = ObservableArrayList()
            myBillResponse.customerStatementList!![0].interactiveOnDemandUsage = ObservableArrayList()
            if (myBillResponse.customerStatementList!![0].productUsageSummary != null) {
                val telephoneList = myBillResponse.customerStatementList!![0]
                        .productUsageSummary?.filter {
                            // Matching is an exact string comparison on usageType. Summaries with
                            // any other value go into neither list.
                            it.usageType == "Telephony Usage"
                        }
                telephoneList?.let {
                    it.toCollection(myBillResponse.customerStatementList!![0]
                            .telephoneProductUsage!!)
                }


                // The guard checks only the first telephone entry. Once it passes, every entry's
                // first appliedProductUsage has its productUsages dates transformed.
                if (!myBillResponse.customerStatementList!![0].telephoneProductUsage.isNullOrEmpty()
                    && myBillResponse.customerStatementList!![0]
                    .telephoneProductUsage!![0].appliedProductUsage
                    != null && !myBillResponse.customerStatementList!![0]
                        .telephoneProductUsage!![0]
                        .appliedProductUsage!![0].productUsages.isNullOrEmpty()
                ) {
                    myBillResponse.customerStatementList!![0]
                            .telephoneProductUsage?.forEach { telephone ->
                                telephone.appliedProductUsage?.firstOrNull()?.productUsages?.forEach { interactive ->
                                    interactive.transformDate()
                                }
                            }
                }
                // Same split as for telephony, using the exact on-demand usage type string.
                val interactiveList = myBillResponse.customerStatementList!![0].productUsageSummary
                        ?.filter {
                            it.usageType == "Interactive On Demand usage (Films, Music, Games)"
                        }
                interactiveList?.let {
                    it.toCollection(myBillResponse.customerStatementList!![0]
                            .interactiveOnDemandUsage!!)
                }
                // Again, only the first interactive entry is checked before all entries are
                // processed.
                if (!myBillResponse.customerStatementList!![0].interactiveOnDemandUsage.isNullOrEmpty()
                    && !myBillResponse.customerStatementList!![0].interactiveOnDemandUsage!![0].appliedProductUsage
                        .isNullOrEmpty()
                    && !myBillResponse.customerStatementList!![0]
                        .interactiveOnDemandUsage!![0].appliedProductUsage!![0].productUsages.isNullOrEmpty()
                ) {
                    myBillResponse.customerStatementList!![0]
                            .interactiveOnDemandUsage?.forEach { interactiveOnDemand ->
                                interactiveOnDemand.appliedProductUsage?.firstOrNull()?.productUsages
                                        ?.forEach { interactive ->
                                            interactive.transformDate()
                                        }
                            }
                }
                // One-time, partial and adjustment charges each have transformDate called on every
                // applied charge, provided their list is non-empty.
                if (!myBillResponse.customerStatementList!![0].oneTimeCharges
                        ?.appliedCharge.isNullOrEmpty()
                ) {
                    myBillResponse.customerStatementList!![0].oneTimeCharges
                            ?.appliedCharge?.forEach { oneTime ->
                                oneTime.transformDate()
                            }
                }
                if (!myBillResponse.customerStatementList!![0].partialCharges?.appliedCharge.isNullOrEmpty()
                ) {
                    myBillResponse.customerStatementList!![0]
                            .partialCharges
                            ?.appliedCharge?.forEach { partialCharges ->
                                partialCharges.transformDate()
                            }
                }
                if (!myBillResponse.customerStatementList!![0].adjustments
                            ?.appliedCharge.isNullOrEmpty()) {
                    myBillResponse.customerStatementList!![0]
                            .adjustments
                            ?.appliedCharge?.forEach { adjustments ->
                                adjustments.transformDate()
                            }
                }
            }
            // The failure flag is evaluated only for direct debit customers whose first statement
            // has adjustments.
            if (myBillResponse.customerStatementList!![0].adjustments != null) {
                if (myBillResponse.customerStatementList!![0]
                    .isDirectDebitCustomer
                ) {
                    val adjustments = myBillResponse.customerStatementList!![0].adjustments
                    if (adjustments?.appliedCharge != null) {
                        for (i in adjustments.appliedCharge!!.indices) {
                            val charge = adjustments.appliedCharge!![i]
                            if (charge.description != null) {
                                // A plain substring match on description, including its leading
                                // space. The first match sets hassDDPaymentFailed, and the flag is
                                // never cleared here.
                                if (charge.description!!.contains(D_D_DENIED)) {
                                    adjustments.hassDDPaymentFailed = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // Credit details are read whether or not any statements were present.
        myBillResponse.creditDetails = context.deserialize(
            jsonObject.getAsJsonObject(CREDIT_DETAILS),
            CreditDetails::class.java
        )

        if (myBillResponse.creditDetails != null) {
            // The three conversions run in order, so a bad value in one field skips the fields
            // after it. A missing string counts as "0.00".
            try {
                myBillResponse.creditDetails?.availableCreditLimitFloat =
                        (myBillResponse.creditDetails
                                ?.availableCreditLimit
                            ?: "0.00").toFloat()
                myBillResponse.creditDetails?.creditLimitFloat =
                        (myBillResponse.creditDetails?.creditLimit
                            ?: "0.00").toFloat()
                myBillResponse.creditDetails?.shadowCreditLimitFloat =
                        (myBillResponse.creditDetails?.shadowCreditLimit
                            ?: "0.00").toFloat()
            } catch (ex: NumberFormatException) {
                // Parse errors are reported to CrashReporter instead of being thrown, so the
                // response is still returned with the credit fields converted so far.
                CrashReporter.logException(ex)
            }
        }
        return myBillResponse
    }
}
