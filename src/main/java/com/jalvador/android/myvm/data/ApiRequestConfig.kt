package com.jalvador.android.myvm.data

import android.net.Uri

import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.model.billing.BillResponse
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.myvm.R

import java.util.HashMap

/**
 * Shared API request configuration — URLs, headers, and utility functions.
 */
object ApiRequestConfig {

    /**
     * The refresh token is appended straight after the configured URL, with no separator or
     * encoding. With no application instance the result is the bare token.
     */
    fun getRefreshTokenUrl(refreshTok: String) =
        "${MyVmApplication.currentInstance()?.getString(R.string.refresh_token_url) ?: ""}$refreshTok"

    fun getJsonHeaders(): Map<String, String> = hashMapOf("Accept" to "application/json")

    /**
     * Only "code" comes from the URI. When the query has no code parameter that key is left out,
     * while the other four keys are always set.
     */
    fun getTokenRequestParams(data: Uri): Map<String, String> {
        val code = data.getQueryParameter("code")
        val params = HashMap<String, String>()
        if (code != null) {
            params["code"] = code
        }
        params["grant_type"] = "authorization_code"
        params["client_id"] = "YOUR_CLIENT_ID"
        // A missing application instance gives an empty string rather than null, so the map never
        // holds null values.
        params["client_secret"] = MyVmApplication.currentInstance()?.getString(R.string.client_secret_value) ?: ""
        params["redirect_uri"] = "exampleapp://signin"
        return params
    }

    /**
     * Like the other URL getters here, this returns an empty string when the application instance
     * is null, so callers get "" rather than null.
     */
    fun getLoginTokenUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.login_token_url) ?: ""

    /**
     * The content type declares a form-encoded body. The Authorization value falls back to an
     * empty string when there is no application instance.
     */
    fun getAuthHeaders(): Map<String, String> = hashMapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/x-www-form-urlencoded",
        "Authorization" to (MyVmApplication.currentInstance()?.getString(R.string.auth_header_value) ?: "")
    )

    fun getLpAuthenticationUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.lp_authentication_url) ?: ""

    fun getHomeDashboardUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.home_dashboard_url) ?: ""

    fun getSelfCareDiagnosticsFullUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.self_care_diagnostics_full_url) ?: ""

    fun getWorkOrderDeliveryHeaders(sessionGUID: String): Map<String, String>? {
        // toMutableMap makes a copy, so the puts below never alter the map buildHeaders returned.
        // When buildHeaders returns null every put is skipped and null is returned.
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetWorkOrderDeliveryDetails")
        headers?.put("VMMD-conversationID", sessionGUID)
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    /**
     * A null result from buildHeaders becomes an empty map, so callers never receive null here.
     */
    fun getTransactionHeaders(): Map<String, String> = RequestHelper.buildHeaders("transactionID") ?: HashMap()

    /**
     * Unlike getTransactionHeaders, a null from buildHeaders is passed through as null.
     */
    fun getTransactionUserHeaders(): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("transactionID")?.toMutableMap()
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    fun getTransactionHeadersOrEmpty(): Map<String, String> {
        return RequestHelper.buildHeaders("transactionID") ?: HashMap()
    }

    fun getWorkOrderListHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetCustomerFacingWorkOrderListRequest")
        headers?.put("VMMD-conversationID", sessionGUID)
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    fun getInstallOrderUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.install_order_url) ?: ""

    fun getInstallOrderDetailsUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.install_order_details_url) ?: ""

    fun getInstallOrderDeliveryDetailsUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.install_order_delivery_details_url) ?: ""

    fun getMyBillsUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.my_bills_url) ?: ""

    /**
     * Unlike the work order header builders, this one sets no VMMD-userId.
     */
    fun getAccountBillSummaryHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetAccountBillSummary")
        headers?.put("VMMD-conversationID", sessionGUID)
        return headers
    }

    fun getDashboardDataHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetDashboardData")
        headers?.put("VMMD-conversationID", sessionGUID)
        // The timestamp is fixed when the map is built, so a reused map carries the original time.
        headers?.put("VMMD-requestTimestamp", RequestHelper.getRequestTime())
        return headers
    }

    fun getDashboardDataUserHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetDashboardData")
        headers?.put("VMMD-conversationID", sessionGUID)
        headers?.put("VMMD-requestTimestamp", RequestHelper.getRequestTime())
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    fun getJwtHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GenerateJSONWebToken")
        headers?.put("VMMD-conversationID", sessionGUID)
        return headers
    }

    fun getRescheduleHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "RescheduleWorkOrder_V3")
        headers?.put("VMMD-conversationID", sessionGUID)
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    fun getAppointmentsHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "GetAppointmentsForExistingOrder")
        headers?.put("VMMD-conversationID", sessionGUID)
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    fun getSelfCareDiagnosticsHeaders(sessionGUID: String): Map<String, String>? {
        val headers = RequestHelper.buildHeaders("VMMD-requestID")?.toMutableMap()
        headers?.put("VMMD-activityName", "PerformSelfCareDiagnostics")
        headers?.put("VMMD-conversationID", sessionGUID)
        // This uses getRequestDateTime, while the dashboard headers use getRequestTime.
        headers?.put("VMMD-requestTimestamp", RequestHelper.getRequestDateTime())
        headers?.put("VMMD-userId", "YOUR_CLIENT_ID")
        return headers
    }

    // Stores the first active statement id and returns it; 1 when there is none.
    fun saveActiveStatementId(response: BillResponse?): Int {
        val activeStatementList = response?.activeStatementList
        // With a null response or an empty list nothing is written, so an id saved earlier stays
        // in place and getUnbilledTxUrl keeps using it.
        return if (activeStatementList != null && activeStatementList.isNotEmpty()) {
            // Saved as text under "STATEMENT_ID", the key getUnbilledTxUrl reads back.
            PreferencesHelper.putString(
                MyVmApplication.currentInstance()?.applicationContext,
                "STATEMENT_ID", activeStatementList[0].toString()
            )
            activeStatementList[0]
        } else 1
    }

    /**
     * Appends the saved statement id to the configured base; for example, a saved "42" gives base
     * + "42". With nothing saved the base is returned unchanged.
     */
    fun getUnbilledTxUrl(): String {
        val statementId = PreferencesHelper.getString(
            MyVmApplication.currentInstance()?.applicationContext,
            "STATEMENT_ID"
        ) ?: ""
        return "${MyVmApplication.currentInstance()?.getString(R.string.unbilled_tx_url) ?: ""}$statementId"
    }

    fun getBillHistoryUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.bill_history_url) ?: ""

    fun getRescheduleWorkOrderUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.reschedule_work_order_url) ?: ""

    fun getOrderAppointmentsUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.get_order_appointments_url) ?: ""

    fun getServiceStatusUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.service_status_url) ?: ""

    fun getServiceStatusNotifyUrl(): String = MyVmApplication.currentInstance()?.getString(R.string.service_status_notify_url) ?: ""
}
