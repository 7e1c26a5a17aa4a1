package com.jalvador.android.myvm.listener

/**
 * Marks a tab page; onMarkerSelected does nothing unless a page overrides it.
 */
interface MarkerListener {
    fun onMarkerSelected() {
    }
}
