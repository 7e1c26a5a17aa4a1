package com.jalvador.android.myvm.listener

/**
 * Implementers are told when to reload content. refresh is the entry point MainActivity uses.
 */
interface RefreshListener {

    fun onRefresh()

    fun refresh() {
        onRefresh()
    }
}
