/*
 * Intercepts requests from page content to open a new window and sends the pressed link outside
 * the app instead. Phone links go to the dialler and every other link goes to a browser, both
 * through IntentHelper with the host activity.
 */
package com.jalvador.android.myvm.feature.aem

import android.app.Activity
import android.content.Context
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.jalvador.android.myvm.util.IntentHelper

open class ExternalLinkChromeClient(private val mMainActivity: Activity, mWebView: WebView, index: Int, context: Context) : WebChromeClient() {

    override fun onCreateWindow(view: WebView, isDialog: Boolean,
                                isUserGesture: Boolean, resultMsg: Message): Boolean {
        when (val result = view.hitTestResult) {
            else -> {
                val url = result.extra
                // Phone links go to the dialler, everything else to the browser
                if (result.type == WebView.HitTestResult.PHONE_TYPE) {
                    IntentHelper.dialPhone(mMainActivity, url)
                } else {
                    IntentHelper.openBrowser(mMainActivity, url)
                }
            }
        }
        // Returning false tells WebView no window was created, so resultMsg is never sent and the
        // current page stays as it is.
        return false
    }
}
