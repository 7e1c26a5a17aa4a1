/*
 * Sends screen, token-expiry and web view error events to the crash reporter and the lifecycle
 * logger, tagging each with login attributes read from shared preferences through
 * PreferencesHelper. buildBaseParams assembles the common map of login status, household ID and
 * platform, and the track methods add their own keys before logging. Login status depends only on
 * whether an OAUTH_TOKEN string is stored, and the household ID appears only after
 * storeHouseholdId has saved one. The track and store methods do nothing when given a null context
 * or application.
 */
package com.jalvador.android.myvm.util

import android.content.Context
import sdk.analytics.lifecycle.LifecycleLogger
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.myvm.R

object AnalyticsTracker {

    /**
     * A null context reads as signed out, because the preference lookup then returns null.
     */
    private fun isSignedIn(context: Context?) =
            PreferencesHelper.getString(context, "OAUTH_TOKEN") != null

    fun trackPageView(context: Context?, state: String) {
        context?.let {
            val params = buildBaseParams(context)
            // prop69 is added only on page views, so token-expiry and web view error events never
            // carry it.
            params["prop69"] = "Acme Broadband"

            CrashReporter.leaveBreadcrumb(state)
            CrashReporter.logEvent(state, CrashReporter.Level.Info, params)
            LifecycleLogger.trackState(state, params)
        }
    }

    fun trackPageViewWithSetting(context: Context?, state: String, otherSettings: String,
                                 otherSettingsValue: String) {
        context?.let {
            val params = buildBaseParams(context)
            CrashReporter.leaveBreadcrumb(state)
            CrashReporter.logEvent(state, CrashReporter.Level.Info, params)
            // The caller's key is put before prop69, so passing prop69 as otherSettings is
            // overwritten by the fixed value, while a base key such as myvm.platform can be
            // replaced by the caller.
            params[otherSettings] = otherSettingsValue
            params["prop69"] = "Acme Broadband"
            LifecycleLogger.trackState(state, params)
        }
    }

    fun trackTokenExpiry(context: Context?, event: String?) {
        context?.let {
            val params = buildBaseParams(context)
            // A null event is stored as an empty string here, while the crash reporter calls still receive
            // null.
            params["token_expiry"] = event ?: ""

            // Token expiry goes only to the crash reporter; nothing is sent to LifecycleLogger.
            CrashReporter.leaveBreadcrumb(event)
            CrashReporter.logEvent(event, CrashReporter.Level.Info, params)
        }
    }

    /**
     * Works with a null context, which gives signed-out and no household ID. Example: with a token
     * and a household ID stored, the map holds three keys: LoginStatus signed-in, HouseholdID and
     * platform android.
     */
    fun buildBaseParams(context: Context?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        if (isSignedIn(context)) {
            params["myvm.login.LoginStatus"] = "signed-in"
        } else {
            params["myvm.login.LoginStatus"] = "signed-out"
        }

        getHouseholdId(context)?.let {
            params["myvm.login.HouseholdID"] = it
        }

        params["myvm.platform"] = "android"
        return params
    }

    fun getHouseholdId(context: Context?) =
            PreferencesHelper.getString(context, "tip_household_id")

    /**
     * Builds the same keys as buildBaseParams, and also passes each one to CrashReporter.addExtraData.
     */
    fun collectLoginAttributes(context: Context?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        getHouseholdId(context)?.let {
            params["myvm.login.HouseholdID"] = it
            CrashReporter.addExtraData("myvm.login.HouseholdID", it)
        }

        if (isSignedIn(context)) {
            params["myvm.login.LoginStatus"] = "signed-in"
            CrashReporter.addExtraData("myvm.login.LoginStatus", "signed-in")
        } else {
            params["myvm.login.LoginStatus"] = "signed-out"
            CrashReporter.addExtraData("myvm.login.LoginStatus", "signed-out")
        }

        params["myvm.platform"] = "android"
        CrashReporter.addExtraData("myvm.platform", "android")
        return params
    }

    /**
     * Saves the household ID so later getHouseholdId and buildBaseParams calls include it; nothing
     * is saved when the application or its accountIdentification is null.
     */
    fun storeHouseholdId(application: MyVmApplication?) {
        application?.let {
            application.accountIdentification?.let {
                PreferencesHelper.putString(application.applicationContext, "tip_household_id", it.houseHoldID)
                CrashReporter.addExtraData("myvm.login.HouseholdID", it.houseHoldID)
            }
        }

    }

    fun trackWebViewError(context: Context?, callingClassName: String, errorCode: Int,
                          description: String, failingUrl: String) {
        context?.let {
            val params = HashMap<String, Any>()
            // Status is fixed to signed-in here, not checked. The household ID goes only to the crash reporter
            // and is not put in params.
            params["myvm.login.LoginStatus"] = "signed-in"
            getHouseholdId(context)?.let {
                CrashReporter.addExtraData("myvm.login.HouseholdID", it)
            }
            var errorMsgFmt = context.getString(R.string.webview_error_msg_fmt)
            // The format receives the failing URL, error code and description in that order, so
            // the resource's placeholders must match those three arguments.
            errorMsgFmt = String.format(errorMsgFmt, failingUrl, errorCode, description)
            params["errorDetailsKey"] = errorMsgFmt
            // The event name is error. followed by the caller's class name, so callingClassName
            // Foo logs error.Foo at Error level.
            CrashReporter.logEvent("error.$callingClassName", CrashReporter.Level.Error, params)
        }
    }


}
