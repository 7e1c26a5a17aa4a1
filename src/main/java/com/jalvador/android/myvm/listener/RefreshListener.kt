package com.jalvador.android.myvm.listener

/**
 * Implementers are told when to reload content and when to pause.
 */
interface RefreshListener {

    fun onRefresh()

    fun onPause()
}
