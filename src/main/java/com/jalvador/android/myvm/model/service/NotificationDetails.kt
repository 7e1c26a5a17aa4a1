/*
 * Subscription record mapped from JSON. Reading eventId, mobileNumber or notificationPreference
 * gives "--" when the stored value is null. showDataError sends a "data.error.broadcast" intent
 * with a true extra keyed by the data_error string, then returns the dash_dash_value resource for
 * display.
 */
package com.jalvador.android.myvm.model.service

import android.content.Context
import android.content.Intent

import com.google.gson.annotations.Expose
import com.jalvador.myvm.R

class NotificationDetails {
        @Expose var subscriptionId: String? = null
        @Expose var subscriptionType: String? = null
        /**
         * Gson reads and writes the backing field, so this "--" fallback appears only through
         * Kotlin property access, and null is still what gets serialised.
         */
        @Expose var eventId: String? = null
            get() = field ?: DASH_DASH
        @Expose var emailAddress: String? = null
        @Expose var mobileNumber: String? = null
            get() = field ?: DASH_DASH
        @Expose var subscriptionDate: String? = null
        @Expose var notificationPreference: String? = null
            get() = field ?: DASH_DASH

    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
        intent.putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }

    companion object {
        private const val DASH_DASH = "--"
    }
}
