/*
 * Holds more-menu items, offering the first four as a capped list and a lookup by label.
 */
package com.jalvador.android.myvm.model.menu

import java.util.Locale

class MyVmMoreMenu {
    var menuItems: ArrayList<MyVmMoreMenuItem>? = null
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

    /**
     * Builds a new list on each call; null or empty menuItems give an empty list, and six items
     * give the first four.
     */
    val moreMenuItems: ArrayList<MyVmMoreMenuItem>?
        get() {
            val maxNumberOfItems = 4
            val updatedMenuItems = ArrayList<MyVmMoreMenuItem>(maxNumberOfItems)
            if (!menuItems.isNullOrEmpty()) {
                for (i in 0 until minOf(maxNumberOfItems, menuItems!!.size)) {
                    updatedMenuItems.add(menuItems!![i])
                }
            }
            return updatedMenuItems
        }
    companion object {
        private const val TAG = "Menu"
    }
}
