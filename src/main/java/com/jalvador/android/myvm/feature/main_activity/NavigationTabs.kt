/*
 * Holds the four tab keys and a shared mutable list that starts empty with room for four.
 */
package com.jalvador.android.myvm.feature.main_activity

object NavigationTabs {

    val tabNames: Array<String> = arrayOf("bill", "package", "status", "help")
    val tabList: MutableList<String> = ArrayList(4)
}
