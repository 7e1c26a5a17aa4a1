package com.jalvador.android.myvm.feature.main_activity

/**
 * CustomTabsLauncher holds its implementer only through a weak reference and skips the call once
 * it is gone.
 */
interface ServiceStateListener {

    /**
     * This method is fired when the custom tabs service connects or disconnects
     */
    fun onServiceStateChanged(connected: Boolean)
}
