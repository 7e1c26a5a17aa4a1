/*
 * Offline screen whose Retry button opens MainActivity and closes itself once the network is
 * available. Each tap disables the button and shows a progress bar. A posted task restores both
 * after one second, whether or not the check succeeded. Lifecycle logging is skipped in the
 * "stubs" flavor.
 */
package com.jalvador.android.myvm.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.myvm.BuildConfig
import com.jalvador.myvm.R
import sdk.analytics.lifecycle.LifecycleLogger

class OfflineActivity : AppCompatActivity() {
    private var retryButton: Button? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BuildConfig.FLAVOR != "stubs") {
            AnalyticsTracker.collectLoginAttributes(applicationContext)
            LifecycleLogger.setup(applicationContext)
        }
        setContentView(R.layout.activity_offline)
        // Either view may stay null if the layout lacks the id; every later use checks for null
        // first.
        progressBar = findViewById<ProgressBar>(R.id.progress_bar_try_again)
        retryButton = findViewById<Button>(R.id.try_again_btn)
        if (resources != null) {
            AnalyticsTracker.trackPageView(applicationContext, getString(R.string.offline))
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

    fun retry(view: View) {
        if (retryButton != null) {
            retryButton!!.isEnabled = false
        }
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
        // Handler() binds to the current thread's looper, which is the main thread here because
        // this runs from a click.
        val handler = Handler()
        // Runs after one second even if the activity has already finished and navigated away.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }
                if (retryButton != null) {
                    retryButton!!.isEnabled = true
                }
            }
        }, 1000)
        // The network is checked at once, not after the delay. When offline, the user sees about
        // one second of progress before the button is enabled again.
        if (RequestHelper.isNetworkAvailable(applicationContext)) {
            val intent = Intent(applicationContext, MainActivity::class.java)
            // Hidden before navigating, although the delayed task will still run later.
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
            startActivity(intent)
            finish()
        }
    }
}
