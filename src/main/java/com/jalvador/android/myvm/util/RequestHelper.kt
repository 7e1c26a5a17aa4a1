package com.jalvador.android.myvm.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.gson.GsonBuilder
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.activity.OfflineActivity
import com.jalvador.android.myvm.model.login.OAuthTokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Contains the helper methods used to make request to retrieve data
 * from the webservice.
 */
object RequestHelper {
    /**
     * Locale.ENGLISH keeps digits and names fixed whatever the device locale is. The time zone is
     * the device default. "Z" appends the offset, for example +0100.
     */
    private val requestTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH)
    /**
     * Has no offset, so the receiver must assume the device's local time.
     */
    private val requestDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)

    /**
     * Returns the current date and time in the format specified by the format
     * formatString (yyyy-MM-dd HH:mm:ss Z). Convenience method for API requests.
     *
     * @return the current date and time.
     */
    @SuppressLint("SimpleDateFormat")
    fun getRequestTime(): String {
        return requestTimeFormat.format(Date())
    }

    /**
     * Returns the current date and time in the format specified by the format
     * "yyyy-MM-dd'T'HH:mm:ss". Convenience method for API requests.
     *
     * @return the current date and time in format "yyyy-MM-dd'T'HH:mm:ss"
     */
    @SuppressLint("SimpleDateFormat")
    fun getRequestDateTime(): String {
        return requestDateTimeFormat.format(Date())
    }

    /**
     * Checks whether the device is connected to the internet, but does
     * not check whether it can actually reach our endpoints or not
     *
     * @param context A context for accessing system services
     * @return Returns true if the device is connected to the internet or no context is given, false otherwise
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // Starts as true, so a null context counts as online.
        var result = true

        if (context != null) {
            val connMgr = context.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connMgr.activeNetworkInfo

            // A connection that is still being set up counts as available.
            result = networkInfo != null && networkInfo.isConnectedOrConnecting
        }

        return result
    }

    /**
     * Opens the OfflineActivity to show an offline screen.
     *
     * @param activity the activity which will be used to call startActivity().
     */
    fun openOfflineScreen(activity: Activity?) {
        if (activity != null) {
            activity.startActivity(Intent(activity, OfflineActivity::class.java))
            // Finishes the caller so that Back does not return to it.
            activity.finish()
        }
    }

    /**
     * Create the headers used for each request: Authorization, content type, accept,
     * the transaction id and the sender URI.
     *
     * @return the headers, or null if there are no tokens.
     */
    fun buildHeaders(transactionIdHeaderName: String): Map<String, String>? {
        // Returns null when there are no tokens. Otherwise every header below is present.
        val headers = HashMap<String, String>()
        val currentTokens = MyVmApplication.currentInstance()?.currentTokens

        // Gson always writes at least "{}" for a non-null object, so the string is empty only when
        // there are no tokens.
        val tokensExist = if (currentTokens != null) {
            val gson = GsonBuilder().create()
            gson.toJson(currentTokens, OAuthTokens::class.java)
        } else {
            ""
        }

        if (tokensExist != "") {
            headers["Authorization"] = "Bearer ${currentTokens?.access_token}"
            headers["Content-Type"] = "application/json; charset=utf-8"
            headers["Accept"] = "application/json"
            // A fresh UUID on every call gives each request its own transaction id.
            headers[transactionIdHeaderName] = UUID.randomUUID().toString()
            headers["VMMD-senderURI"] = "MVMAANDROID"
            return headers
        }
        return null
    }

}
