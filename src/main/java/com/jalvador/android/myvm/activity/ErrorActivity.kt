/*
 * Error screen shown either for a failed login redirect, detected when the launching intent's data
 * contains the login host string, or as a generic server error. For login redirects it tracks a
 * sign-in error page view. Once the application's counter reaches 2, it sets the binding flag and
 * tracks the third-error page instead. Retry reopens BenefitsActivity when the network is
 * available, incrementing the counter for login redirects, and Close broadcasts the benefits close
 * and clears the session. Lifecycle logging is skipped in the "stubs" flavor.
 */
package com.jalvador.android.myvm.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.FlagBaseBinding
import com.jalvador.android.myvm.feature.splash_benefits_whats_new.BenefitsActivity
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.myvm.BuildConfig
import com.jalvador.myvm.R
import sdk.analytics.lifecycle.LifecycleLogger

class ErrorActivity : AppCompatActivity() {
    private var binding: FlagBaseBinding? = null
    /**
     * Set only in onCreate; retry reads it to decide whether to bump the counter.
     */
    private var isLoginRedirect: Boolean = false

    /**
     * Click handler for the "Close" button.
     *
     * @param view Button that launched this handler.
     */
    fun close(view: View) {
        // With no application instance, the screen just finishes, without broadcasting or clearing
        // the session.
        val application = MyVmApplication.syncInstance()
        if (application != null) {
            IntentHelper.sendCloseBenefitsBroadcast(application)
            application.clearSession()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (BuildConfig.FLAVOR != "stubs") {
            AnalyticsTracker.collectLoginAttributes(applicationContext)
            LifecycleLogger.setup(applicationContext)
        }

        val intent = intent

        binding = DataBindingUtil.setContentView(this, R.layout.activity_error)
        // Trace: the first visit has counter 0, and a retry makes it 1. The second visit sees 1,
        // and a retry makes it 2. The third visit sees 2 and shows the flagged third-error state.
        if (intent != null && intent.data != null && intent.data!!.toString().contains(getString(R.string.login_host))) {
            isLoginRedirect = true
            val application = MyVmApplication.syncInstance()
            if (application != null) {
                if (application.counter >= 2) {
                    binding?.setFlag(true)
                    if (resources != null) {
                        AnalyticsTracker.trackPageView(application,
                                getString(R.string.track_sigin_third_error))
                    }
                } else {
                    if (resources != null) {
                        AnalyticsTracker.trackPageView(application, getString(R.string.track_signin_error))
                    }
                }
            }

        } else {
            if (resources != null) {
                AnalyticsTracker.trackPageView(applicationContext, getString(R.string.error_lowercase) + "." + getString(R.string.oops_500_error_title))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (BuildConfig.FLAVOR != "stubs") {
            LifecycleLogger.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (BuildConfig.FLAVOR != "stubs") {
            LifecycleLogger.resume(this, AnalyticsTracker.buildBaseParams(this))
        }
    }

    /**
     * Click handler for the "Retry" button.
     *
     * @param view Button that launched this handler.
     */
    fun retry(view: View) {
        val application = MyVmApplication.syncInstance()
        // Without network or an application instance the tap does nothing and the user stays here.
        if (application != null && RequestHelper.isNetworkAvailable(application)) {
            if (isLoginRedirect) {
                application.incrementCounter()
            }
            val intent1 = Intent(application, BenefitsActivity::class.java)
            // Marks the launch source under the FROM_ACTIVITY extra.
            intent1.putExtra("FROM_ACTIVITY", "FROM_ERROR")
            startActivity(intent1)
            finish()
        }

    }
}
