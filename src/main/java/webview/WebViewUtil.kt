package webview

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewUtil {

    /**
     * Sets both clients; pages call back through a JavaScript interface and keep state in DOM
     * storage, so both are switched on.
     */
    @JvmStatic
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView?, webViewClient: WebViewClient?, chromeClient: WebChromeClient?) {
        webView ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (webViewClient != null) webView.webViewClient = webViewClient
        if (chromeClient != null) webView.webChromeClient = chromeClient
    }
}
