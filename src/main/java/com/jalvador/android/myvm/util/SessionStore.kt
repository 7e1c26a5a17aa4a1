/*
 * Holds session state as properties backed by PreferencesHelper, so every read and write goes to
 * shared preferences through the context stored by init. init must run before other members; until
 * then appContext is null, getters return defaults and setters are dropped. init resets guid, both
 * notification flags, interceptAllowed and webviewLoaded, while interceptEnabled, retry counters
 * and tokens keep their stored values. clearSession removes stored tokens and logs out of the
 * messaging SDK.
 */
package com.jalvador.android.myvm.util

import android.content.Context
import sdk.core.MessagingSdk
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.feature.security.SecuritySettings

object SessionStore {

    /**
     * Held statically, so the context passed to init stays referenced for the life of the process.
     */
    private var appContext: Context? = null

    var guid: String?
        get() = PreferencesHelper.getString(appContext, "GUID")
        set(value) = PreferencesHelper.putString(appContext, "GUID", value)

    var webviewLoaded: Boolean
        get() = PreferencesHelper.getBoolean(appContext, "WEBVIEW_LOADED")
        set(value) = PreferencesHelper.putBoolean(appContext, "WEBVIEW_LOADED", value)

    var interceptAllowed: Boolean
        get() = PreferencesHelper.getBoolean(appContext, "INTERCEPT_ALLOWED")
        set(value) = PreferencesHelper.putBoolean(appContext, "INTERCEPT_ALLOWED", value)

    fun init(context: Context) {
        // Assigned before the resets below, because each setter writes through appContext and
        // would be ignored while it is null.
        appContext = context
        guid = null
        comingFromDashNotification = false
        interceptAllowed = false
        comingFromNotification = 0
        webviewLoaded = false
        if (appContext != null) {
            SecuritySettings.setAppContext(appContext!!)
        }
    }

    var comingFromNotification: Int
        get() = PreferencesHelper.getInt(appContext, "COMING_FROM_NOTIFICATION", 0)
        set(value) = PreferencesHelper.putInt(appContext, "COMING_FROM_NOTIFICATION", value)

    var comingFromDashNotification: Boolean
        get() = PreferencesHelper.getBoolean(appContext, "COMING_FROM_DASH_NOT")
        set(value) = PreferencesHelper.putBoolean(appContext, "COMING_FROM_DASH_NOT", value)

    /**
     * Read-only here; nothing in this object writes PENDING_ACTION.
     */
    fun hasPendingAction() = PreferencesHelper.getBoolean(appContext, "PENDING_ACTION")

    var interceptEnabled: Boolean
        get() = PreferencesHelper.getBoolean(appContext, "INTERCEPT_ENABLED")
        set(value) = PreferencesHelper.putBoolean(appContext, "INTERCEPT_ENABLED", value)

    // Error counters
    private fun clearRetryCount(errorCode: Int) {
        PreferencesHelper.putInt(appContext, "MAXIMUM_ERROR_RETRIES_$errorCode", 0)
    }

    /**
     * Read-modify-write of the stored count: with 2 stored for code 5, MAXIMUM_ERROR_RETRIES_5
     * becomes 3.
     */
    fun incrementErrorRetries(errorCode: Int) {
        val count = this.getErrorRetries(errorCode)
        PreferencesHelper.putInt(appContext, "MAXIMUM_ERROR_RETRIES_$errorCode", count + 1)
    }

    /**
     * Only these listed codes are reset to 0; counters for any other code keep their values.
     */
    fun resetRetryCounters() {
        clearRetryCount(0)
        clearRetryCount(1)
        clearRetryCount(2)
        clearRetryCount(4)
        clearRetryCount(5)
        clearRetryCount(6)
        clearRetryCount(7)
        clearRetryCount(18)
        clearRetryCount(20)

    }

    fun getErrorRetries(errorCode: Int) =
            PreferencesHelper.getInt(appContext, "MAXIMUM_ERROR_RETRIES_$errorCode", 0)

    /**
     * Tokens are removed only when a context is set. The SDK logout and clearing oAuthTokens run
     * regardless.
     */
    fun clearSession() {
        if (appContext != null) {
            PreferencesHelper.remove(appContext!!, "EXPIRED_IN")
            PreferencesHelper.remove(appContext!!, "OAUTH_TOKEN")
            PreferencesHelper.remove(appContext!!, "REFRESH_TOKEN")
            PreferencesHelper.remove(appContext!!, "LPJWT")
        }
        // Logout runs even when appContext is null, in which case the context and package name
        // passed are null.
        MessagingSdk.logOut(appContext, MyVmApplication.currentBrandId(), appContext?.packageName, LogoutCallback())
        MyVmApplication.currentInstance()?.oAuthTokens = null
    }

    private class LogoutCallback : app.sdk.core.account.AccountInfo {

        // Nothing to do once logout has finished
        override fun onLogoutSucceed() {

        }

        override fun onLogoutFailed() {

        }

    }
}
