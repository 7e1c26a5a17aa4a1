/*
 * Holds the observable fields the outage SMS dialog binds to, plus a private stash for the
 * restored number during a request.
 */
package com.jalvador.android.myvm.servicestatus

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel

class OutageSmsViewModel(application: Application) : AndroidViewModel(application) {

    val loading = ObservableBoolean()
    val submitEnabled = ObservableBoolean()
    val showError = ObservableBoolean()
    val phoneNumber = ObservableField<String>()
    val restoredNumber = ObservableField<String>()

    private var stashedNumber: String? = null

    fun restoreNumber() {
        restoredNumber.set(stashedNumber)
        loading.set(false)
    }

    /**
     * Must precede restoreNumber: it saves restoredNumber, blanks it and sets loading until
     * restoreNumber puts it back.
     */
    fun stashNumber() {
        stashedNumber = restoredNumber.get()
        restoredNumber.set("")
        loading.set(true)
    }

}
