/*
 * Shows a full-screen error layout as a dialog over the main activity, with a retry button. While
 * the dialog is up, the main view model's refresh flag is false and SessionStore interception is
 * turned off. The init block clears the refresh flag and onCreate turns interception off. cancel,
 * dismiss and a retry click each set both back to true.
 */
package com.jalvador.android.myvm.views

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R

class ErrorDialog(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {

    private var retryListener: RetryListener? = null
    private var viewModel: MainViewModel?

    init {
        // The context must be a MainActivity, or this cast throws ClassCastException while the
        // dialog is being built.
        viewModel = (context as MainActivity).mainViewModel
        viewModel?.mutableShowRefresh?.value = false
    }

    override fun cancel() {
        viewModel?.mutableShowRefresh?.value = true
        SessionStore.interceptAllowed = true
        super.cancel()
    }

    override fun dismiss() {
        viewModel?.mutableShowRefresh?.value = true
        SessionStore.interceptAllowed = true
        super.dismiss()
    }

    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>, menu: Menu?, deviceId: Int) {
        // Intentionally left empty
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        // Intentionally left empty
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_error_layout)
        SessionStore.interceptAllowed = false
        // A click does nothing until setRetryListener has been called. The handler does not close
        // the dialog, so closing it is left to the listener or the caller.
        findViewById<View>(R.id.retry_btn).setOnClickListener {
            if (retryListener != null) {
                viewModel?.mutableShowRefresh?.value = true
                SessionStore.interceptAllowed = true
                retryListener?.onRetry()
            }
        }
        // The page name is built from two string resources joined with a dot.
        AnalyticsTracker.trackPageView(context, context.getString(R.string.error_lowercase) + "." +
                context.getString(R.string.oops_500_error_title))
    }

    fun setRetryListener(retryListener: RetryListener) {
        this.retryListener = retryListener
    }

    interface RetryListener {
        fun onRetry()
    }
}
