/*
 * Gives the title for a tab index, which TabSelectionListener uses to build page-view names.
 */
package com.jalvador.android.myvm.views

interface TabTitleProvider {
    fun getTabTitle(index: Int): String
}
