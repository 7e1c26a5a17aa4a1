/*
 * Activity-scoped view model that LockPinFragment binds to its layout; it privately holds the
 * application context and a pinEntry flag that starts false.
 */
package com.jalvador.android.myvm.feature.security

import android.app.Application
import android.content.Context

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel

class LockPinViewModel(application: Application) : AndroidViewModel(application) {
    private val context: Context = application.applicationContext
    private val pinEntry = ObservableBoolean(false)
}
