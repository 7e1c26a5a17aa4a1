/*
 * Lets the screen hosting a WebView react to loading, help-content, timeout and navigation events.
 */
package com.jalvador.android.myvm.feature.aem

interface WebViewCallback {
    fun showLoading()
    fun hideLoading()
    fun showTimeoutError()
    fun clearState()
    fun shouldShowErrorDialog(): Boolean
    fun showHelpContent()
    fun hideHelpContent()
    fun dismissDialog()
    fun reload()
    fun goBack()
}
