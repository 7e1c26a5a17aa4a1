/*
 * Application subclass that holds process-wide session state (account, bill, dashboard and tokens)
 * and exposes itself through a static instance set in onCreate. onCreate initializes the session
 * store, builds and injects the dependency component, starts the messaging SDK, and then starts
 * crash reporting and analytics. When the SDK reports a successful init, a push service is
 * started. Activities reach this state through currentInstance or syncInstance, which return null
 * until onCreate has run. clearSession drops account, bill and dashboard data and resets the retry
 * counter, while tokens are persisted separately through saveTokens and the jwtToken preference.
 */
package com.jalvador.android.myvm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.databinding.DataBindingUtil
import com.jalvador.android.myvm.databinding.ProviderFactory
import com.jalvador.android.myvm.feature.firebase.push.VmFirebaseMessagingService
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.feature.security.CryptoUtil
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.inject.component.AppComponentImpl
import com.jalvador.android.myvm.inject.component.ApplicationComponent
import com.jalvador.android.myvm.di.module.NetworkModule
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.AccountIdentification
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.model.service.ServiceStatusResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R
import sdk.crash.reporting.CrashReporter
import sdk.core.AppId
import sdk.core.SdkConfig
import app.sdk.core.account.AccountConfig
import sdk.core.MessagingSdk

class MyVmApplication : Application() {

    var accountToken: String? = null

    /**
     * The field is stored before the analytics collector is called, so every assignment, including
     * clearSession's null, triggers a fresh collection.
     */
    var accountIdentification: AccountIdentification? = null
        set(value) {
            field = value
            AnalyticsTracker.collectLoginAttributes(this)
        }

    var isActive: Boolean = true

    var billResponse: MyBillResponse? = null

    var dashboard: Dashboard? = null

    var deviceToken: String? = null

    /**
     * Loaded lazily: the first read pulls the value from preferences, and a null result means
     * later reads try the lookup again. Writes go to preferences first and then to memory.
     */
    var jwtToken: String? = null
        get() {
            if (field == null) field = PreferencesHelper.getString(this, "LPJWT")
            return field
        }
        set(value) {
            PreferencesHelper.putString(this, "LPJWT", value)
            field = value
        }

    var oAuthTokens: OAuthTokens? = null
    var authComponent: ApplicationComponent? = null
        private set
    /**
     * Outside this class it changes only through incrementCounter. ErrorActivity bumps it on
     * login-redirect retries and switches its flag once it reaches 2, and clearSession resets it
     * to 0.
     */
    var counter = 0
        private set

    var pushToken: String? = null

    var serviceStatusResponse: ServiceStatusResponse? = null

    val currentTokens: OAuthTokens?
        get() = oAuthTokens


    fun incrementCounter() {
        this.counter++
    }

    override fun onCreate() {
        super.onCreate()
        // brandId has to be set before initEvdeDex, which passes it to SdkConfig.
        brandId = getString(R.string.evdedex_brand_id)

        Log.e("APP", "ONCREATE")
        //Init SesionStore object
        SessionStore.init(this)
        // The instance is published before component injection and SDK init, so code run from
        // those steps can already reach currentInstance().
        instance = this
        SessionStore.resetRetryCounters()
        // Must run before injectApplication, because authComponent stays null until then and the
        // ?. call would skip injection.
        initAuthComponent()
        authComponent?.injectApplication(this)
        initEvdeDex()
        CrashReporter.start(this, getString(R.string.splunk_mint_key))
        AnalyticsTracker.collectLoginAttributes(applicationContext)

        DataBindingUtil.setDefaultComponent(ProviderFactory())
    }

    /**
     * Keeps the tokens in memory only. The refresh token is copied into RatingManager's
     * accessToken only when RatingManager has no old refresh token yet and the new refresh token
     * is non-null.
     */
    fun storeOAuthTokens(oAuthTokens: OAuthTokens?) {
        this.oAuthTokens = oAuthTokens
        if (TextUtils.isEmpty(RatingManager.getInstance().oldRefreshToken) && oAuthTokens?.refresh_token != null) {
            RatingManager.getInstance().accessToken = oAuthTokens.refresh_token
        }
    }

    fun clearSession() {
        this.accountIdentification = null
        this.counter = 0
        this.billResponse = null
        this.dashboard = null
    }

    /**
     * Sets the encrypted flag first, then takes one storage path. With no PIN and no touch, the
     * tokens are saved directly. A PIN takes precedence over touch and stores tokens using
     * accountToken. Touch alone sets up fingerprint crypto.
     */
    fun saveTokens(oAuthTokens: OAuthTokens) {
        PreferencesHelper.putBoolean(applicationContext, "TKN_ENCRYPTED", true)
        val cryptoUtil = CryptoUtil.getInstance(applicationContext)
        if (!SecuritySettings.hasPin() && !SecuritySettings.hasTouch()) {
            cryptoUtil.saveTokens(oAuthTokens)
        } else if (SecuritySettings.hasPin()) {
            cryptoUtil.storeTokensWithPin(instance?.accountToken!!)
        } else if (SecuritySettings.hasTouch()) {
            cryptoUtil.setupFingerprintCrypto()
        }
    }

    fun onServiceStatus(response: ServiceStatusResponse?) {

    }

    /**
     * On success the SDK callback starts the push service. On failure the exception is only logged
     * to crash reporting, and nothing retries.
     */
    fun initEvdeDex() {
        MessagingSdk.initialize(this,
                SdkConfig(
                        brandId,
                        packageName,
                        AppId(getString(R.string.evdedex_app_id)),
                        object : AccountConfig {
                            override fun onInitSucceed() {
                                startPushService(this@MyVmApplication)
                            }

                            override fun onInitFailed(e: Exception) {
                                CrashReporter.logException(e)
                            }

                        })

        )
    }

    private fun initAuthComponent() {
        val builder = AppComponentImpl.builder()
        builder.appModule(NetworkModule(this))
        authComponent = builder.build()
    }

    /**
     * Starts VmFirebaseMessagingService as a started service, using the given context.
     */
    private fun startPushService(context: Context) {
        context.startService(Intent(context, VmFirebaseMessagingService::class.java))
    }

    companion object {
        private var brandId: String? = null
        private var instance: MyVmApplication? = null

        /**
         * Returns null before onCreate has assigned the instance.
         */
        fun currentInstance(): MyVmApplication? {
            return instance
        }

        fun currentBrandId(): String? {
            return brandId
        }

        /**
         * Locks on the companion object only around a read of instance, so it returns the same
         * value as currentInstance.
         */
        @Synchronized
        fun syncInstance(): MyVmApplication? {
            return currentInstance()
        }
    }
}
