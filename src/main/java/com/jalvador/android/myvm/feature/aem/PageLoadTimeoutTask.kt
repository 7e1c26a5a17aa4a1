/*
 * Runs on the Timer thread that LoaderWebViewClient schedules and acts only if the page still
 * isn't loaded. Before any WebView has loaded in the session it opens the offline screen. After
 * that it asks the callback to show a timeout error.
 */
package com.jalvador.android.myvm.feature.aem

import android.util.Log
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import java.util.TimerTask

/**
 * Timeout task on a url to be fetched, once timed out, slide to error screen
 */
class PageLoadTimeoutTask(private val loader: LoaderWebViewClient?) : TimerTask() {
    companion object {
        private const val TAG: String = "WebViewLoaderTask"
    }

    override fun run() {
        if (loader != null && !loader.isLoaded) {

            Log.w(TAG, "Page load for: " + loader.pageId + " timed out")
            // If activity or callback is null, neither branch runs and the timeout is only logged.
            if (loader.callback?.shouldShowErrorDialog() == true && loader.activity != null && !SessionStore.webviewLoaded) {
                RequestHelper.openOfflineScreen(loader.activity)
            } else if (loader.callback != null && loader.activity != null && SessionStore.webviewLoaded) {
                loader.callback.showTimeoutError()
            }
        }
    }
}
