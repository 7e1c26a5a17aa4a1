/*
 * Callback contract for handing a message string to whatever displays it.
 */
package com.jalvador.android.myvm.billhistory.ui

interface ErrorMessageListener {
    fun showMessage(message: String)
}
