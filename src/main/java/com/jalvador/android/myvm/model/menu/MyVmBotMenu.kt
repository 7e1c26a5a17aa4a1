/*
 * Holds bot menu items, offering the first five as a capped list and a lookup by label.
 */
package com.jalvador.android.myvm.model.menu

import java.util.Locale

class MyVmBotMenu {
    var menuItems: ArrayList<MyVmBotMenuItem>? = null
    /**
     * Builds a new list on each call, so changes to it don't reach menuItems; null or empty gives
     * an empty list, and eight items give the first five.
     */
    val botMenuItems: ArrayList<MyVmBotMenuItem>?
        get() {
            val maxNumberOfItems = 5
            val updatedMenuItems = ArrayList<MyVmBotMenuItem>(maxNumberOfItems)
            if (!menuItems.isNullOrEmpty()) {
                for (i in 0 until minOf(maxNumberOfItems, menuItems!!.size)) {
                    updatedMenuItems.add(menuItems!![i])
                }
            }
            return updatedMenuItems
        }

    /**
     * Returns the first index whose label matches ignoring case in the default locale; it returns
     * -1 for a null label, no items or no match.
     */
    fun getMenuItemPosition(menuLabel: String?): Int {
        if (menuLabel != null && !menuItems.isNullOrEmpty()) {
            for (i in menuItems!!.indices) if (menuLabel.lowercase(Locale.getDefault()) == menuItems!![i].label?.lowercase(Locale.getDefault())) return i
        }
        return -1
    }

    companion object {
        private val TAG = "Menu"
    }
}
