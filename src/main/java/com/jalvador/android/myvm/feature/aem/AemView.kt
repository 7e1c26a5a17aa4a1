package com.jalvador.android.myvm.feature.aem

/**
 * The page actions of the web screen that its host and the page flow call.
 */
interface AemView {
    fun showErrorPage()
    fun showToolbar()
    fun showHeaderIcon()
    fun hideHeaderIcon()
    fun reloadPage()
    fun hideToolbar()
    fun isFragmentActive(): Boolean
}
