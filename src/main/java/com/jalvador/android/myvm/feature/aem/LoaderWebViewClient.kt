/*
 * Drives one WebView page's load lifecycle and reports it to a WebViewCallback and MainViewModel.
 * onPageStarted shows loading, decides whether help content is visible, and schedules a
 * PageLoadTimeoutTask after LOAD_TIMEOUT_SECONDS. onPageFinished or cancelTimeout stop that timer
 * and mark the page loaded. A load error opens the offline screen (before
 * SessionStore.webviewLoaded is set), goes to analytics, or replaces the page with an inline error
 * page. shouldOverrideUrlLoading diverts contact-us, messaging and dial links away from normal
 * navigation.
 */
package com.jalvador.android.myvm.feature.aem

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvador.android.myvm.feature.evdedex.EvdedexActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R
import java.util.Timer

class LoaderWebViewClient(
    val activity: Activity?,
    private val mainViewModel: MainViewModel?,
    val callback: WebViewCallback?,
    val pageId: Int,
    private val context: Context,
    private val initialUrl: String?
) :
    WebViewClient() {
    /**
     * PageLoadTimeoutTask reads this through isLoaded on the Timer thread. It is false from
     * onPageStarted until onPageFinished or cancelTimeout.
     */
    private var loaded: Boolean = false
    /**
     * A fresh Timer is made on each page start and the previous one is cancelled first, so only
     * one timeout is pending at a time.
     */
    private var timer: Timer? = null
    private var timeoutTask: PageLoadTimeoutTask? = null
    private var clearHistoryOnFinish = false
    val isLoaded: Boolean
        get() = loaded


    /**
     * Replaces the WebView content with a fixed inline error page and records in preferences that
     * it was shown. A null context skips both.
     */
    private fun showErrorPage(context: Context?, view: WebView) {

        if (context != null) {
            view.loadData(
                "<!DOCTYPE html><html>" +
                        "<head>" +
                        "<style type=text/css>" +
                        ".error{ text-align:center; padding: 70px 0; }" +
                        "</style>" +
                        "</head>" +
                        "<body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>",
                context.getString(R.string.mime_type_text_html),
                context.getString(R.string.encodin_utf8)
            )
            PreferencesHelper.putBoolean(context, "ERROR_HTML_PAGE_REACHED", true)
        }
    }


    /**
     * Marks the page loaded, publishes pageId to mainViewModel (skipped for 0), stops the timeout
     * and hides loading before asking the page for its height.
     */
    override fun onPageFinished(webView: WebView, s: String?) {
        webView.scrollTo(0, 0)
        loaded = true

        if (pageId != 0) {
            mainViewModel?.mutableCount?.value = pageId
        }
        cancelTimeout()
        callback?.hideLoading()


        if (clearHistoryOnFinish) {
            webView.clearHistory()
            clearHistoryOnFinish = false
        }

        // Runs script in the page that passes the body height in physical pixels to
        // android.setPageHeight. For example, scrollHeight 1200 at devicePixelRatio 2.5 gives
        // 3000.
        webView.loadUrl("javascript:android.setPageHeight(document.body.scrollHeight * devicePixelRatio)")
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {

        callback?.let {
            it.showLoading()
            // Help content shows when the page is the first URL this client was given, or the help
            // URL. The checks below run afterwards and can hide it again.
            if ((initialUrl != null && initialUrl == url) || url == context.getString(R.string.help_url)) {
                it.showHelpContent()

            } else
                it.hideHelpContent()

            // These initial URLs never show help content, whatever the current url is, because
            // this hide runs after the show above.
            if (initialUrl != null && (initialUrl.startsWith(context.getString(R.string.service_status_help_url_partial)) ||
                        initialUrl == context.getString(R.string.service_help_contact_us_url) ||
                        initialUrl == context.getString(R.string.service_help_improve_wifi_url) ||
                        initialUrl == context.getString(R.string.understanding_your_bill_url) ||
                        initialUrl == context.getString(R.string.terms_url))
            ) {
                it.hideHelpContent()
            } else if (initialUrl == context.getString(R.string.first_bill_url))
                it.hideHelpContent()
            else if (initialUrl != null && initialUrl == PreferencesHelper.getString(
                    context,
                    "global_notification_url"
                )
            )
                it.hideHelpContent()
            // Contact-us and messaging pages force the menu visible. Nothing here sets it back to
            // false.
            if (url != null && url.startsWith(context.getString(R.string.contact_us_partial_url))
                || url?.startsWith(context.getString(R.string.message_url_for_webview)) == true
            ) {
                if (mainViewModel?.mutableShowMenu != null) {
                    mainViewModel?.mutableShowMenu?.value = true
                }
            }

        }
        // A java.util.Timer can't be reused after cancel, so a new one is made. 30 seconds becomes
        // 30000 ms for schedule.
        timer?.cancel()
        loaded = false
        timer = Timer()
        timeoutTask = PageLoadTimeoutTask(this)
        timer?.schedule(timeoutTask, (LOAD_TIMEOUT_SECONDS * 1000).toLong())
    }

    /**
     * If the callback asks for it and no WebView has loaded yet in the session, the offline screen
     * opens. Once SessionStore.webviewLoaded is true, the error goes to analytics instead.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        Log.e(TAG, "WebView error loading $failingUrl, $errorCode, $description")
        if (callback?.shouldShowErrorDialog() == true && !SessionStore.webviewLoaded && activity != null ) {
            RequestHelper.openOfflineScreen(activity)
        } else if (SessionStore.webviewLoaded) {
            AnalyticsTracker.trackWebViewError(
                context,
                TAG,
                errorCode,
                description ?: "",
                failingUrl ?: ""
            )
        }
        // Unlike the WebResourceRequest overload, this list includes ERROR_HOST_LOOKUP, so host
        // lookup failures also show the error page here.
        when (errorCode) {
            ERROR_AUTHENTICATION,
            ERROR_BAD_URL,
            ERROR_CONNECT,
            ERROR_FAILED_SSL_HANDSHAKE,
            ERROR_FILE,
            ERROR_FILE_NOT_FOUND,
            ERROR_HOST_LOOKUP,
            ERROR_IO,
            ERROR_PROXY_AUTHENTICATION,
            ERROR_REDIRECT_LOOP,
            ERROR_TIMEOUT,
            ERROR_TOO_MANY_REQUESTS,
            ERROR_UNKNOWN,
            ERROR_UNSUPPORTED_SCHEME,
            ERROR_UNSUPPORTED_AUTH_SCHEME
            -> showErrorPage(context, view)
        }
    }

    /**
     * URLs are checked in order: contact-us prefix, new contact-us prefix, then any URL containing
     * the dial marker. Other URLs return false and load normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true stops WebView from loading the tapped URL itself. Instead, the messaging
        // page loads when EvdeDex is enabled.
        if (url?.startsWith(context.getString(R.string.message_contact_us_url_for_webview)) == true) {
            if (context.resources.getBoolean(R.bool.evdedex_enabled)) {
                view?.loadUrl(context.getString(R.string.message_url_for_webview))
            } else {
                view?.loadUrl(context.getString(R.string.message_contact_us_url_for_webview))
            }
            return true
        }
        else if (url?.startsWith(context.getString(R.string.message_contact_us_url_for_webview_new)) == true) {
            // Opens the native messaging screen and records the event. The slide animation is
            // applied only when context is an Activity, because overridePendingTransition belongs
            // to Activity.
            context.startActivity(Intent(context, EvdedexActivity::class.java))
            AnalyticsTracker.trackPageViewWithSetting(context,context.getString(R.string.empty_string),context.getString(R.string.evar189),context.getString(R.string.tracking_evdedex_open))

            if(context is Activity) {
                context.overridePendingTransition(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
                )
            }
            return true
        }

        else if (url?.contains(context.getString(R.string.telephone_html_href_dial)) == true) {
            // The whole URL is parsed as the dial URI, so the dialler receives it unchanged.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            context.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Setting loaded first means a timeout task already running when cancel is called still sees
     * isLoaded as true and does nothing.
     */
    fun cancelTimeout() {
        loaded = true
        if (timer != null) {
            timer?.cancel()
        }
        if (timeoutTask != null) {
            timeoutTask?.cancel()
        }
    }

    /**
     * This overload is also called for subresource errors; only main-frame errors replace the whole
     * page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        Log.e(
            TAG, "WebView error loading " + request.url.toString() + ", " +
                    error.errorCode + ": " + error.description
        )

        // Same offline-screen rule as the older overload. Here analytics also skips host lookup
        // errors and pages whose pageId is 0.
        if (callback?.shouldShowErrorDialog() != null && callback.shouldShowErrorDialog() && !SessionStore.webviewLoaded && activity != null) {
            RequestHelper.openOfflineScreen(activity)
        } else if (SessionStore.webviewLoaded && error.errorCode != ERROR_HOST_LOOKUP && pageId != 0) {
            AnalyticsTracker.trackWebViewError(
                context,
                TAG, error.errorCode,
                error.description.toString(),
                request.url.toString()
            )
        }

        // Host lookup failures keep the current content. Every other main-frame code shows the error page.
        if (request.isForMainFrame && error.errorCode != ERROR_HOST_LOOKUP) {
            showErrorPage(context, view)
        }

    }


    companion object {
        private const val TAG = "AppWebViewClient"
        /**
         * onPageStarted uses this as LOAD_TIMEOUT_SECONDS * 1000 ms.
         */
        const val LOAD_TIMEOUT_SECONDS = 30
    }


}
