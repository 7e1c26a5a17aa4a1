package com.jalvador.android.myvm.feature.security

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * Provides convenience methods to manage Security settings. Must be initialised before first use.
 */
@SuppressLint("StaticFieldLeak") // TODO this probably needs to be set and cleared in a lifecycle component
object SecuritySettings {
    /**
     * Null until setAppContext is called. While it is unset, the fingerprint checks return false
     * and the analytics calls are skipped.
     */
    private var appContext: Context? = null

    /**
     * Initialise the SecuritySettings
     */
    fun setAppContext(context: Context) {
        appContext = context
    }

    /**
     * Is the fingerprint hardware on this device?
     */
    fun isHardwareDetected(): Boolean {
        val fingerprintManager = appContext?.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
        return fingerprintManager?.isHardwareDetected ?: false
    }

    /**
     * Is this the first time the user has logged in/restarted the app?
     */
    fun consumeFirstLogIn(): Boolean {
        // The default of true covers a key that was never written. The first call returns true and
        // stores false, so later calls return false. resetSecurityFlags does not clear this key.
        val firstLogIn = PreferencesHelper.getBooleanOrDefault(appContext, "firstLogIn", true)
        if(firstLogIn) { PreferencesHelper.putBoolean(appContext, "firstLogIn", false) }
        return firstLogIn
    }

    fun resetSecurityFlags(){
        // Does nothing without a context. Only the pin and touch flags are removed.
        if (appContext != null) {
            PreferencesHelper.remove(appContext!!, "hasTouch")
            PreferencesHelper.remove(appContext!!, "haspin")
        }
    }

    /**
     * Is there a pin set?
     */
    fun hasPin(): Boolean {
        return PreferencesHelper.getBoolean(appContext, "haspin")
    }

    /**
     * Is touch set up?
     */
    fun hasTouch(): Boolean {
        return PreferencesHelper.getBoolean(appContext, "hasTouch")
    }

    /**
     * Sets whether the pin should be enabled
     */
    fun setPinEnabled(enable: Boolean) {
        // A page view is tracked only when enabling with a context set. The flag is written in
        // every case.
        if(enable && appContext != null) { AnalyticsTracker.trackPageView(appContext!!, appContext!!.getString(R.string.tracking_security_setup_pin)) }
        PreferencesHelper.putBoolean(appContext, "haspin", enable)
    }

    /**
     * Sets whether touch should be enabled. Sadly unrelated to the actual state of touch on the device.
     */
    fun setTouchEnabled(enable: Boolean) {
        if(enable && appContext != null) { AnalyticsTracker.trackPageView(appContext!!, appContext!!.getString(R.string.tracking_security_setup_touch)) }
        PreferencesHelper.putBoolean(appContext, "hasTouch", enable)
    }

    /**
     * FingerprintManager exists only from API 23. This annotation silences the lint check, so
     * callers must check the API level first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    fun hasEnrolledFingerprints(): Boolean {
        val fingerprintManager = appContext?.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
        return fingerprintManager?.hasEnrolledFingerprints() ?: false
    }
}
