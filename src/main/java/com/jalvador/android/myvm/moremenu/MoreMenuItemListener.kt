/*
 * Callback that receives the MyVmMoreMenuItem of a tapped more-menu row.
 */
package com.jalvador.android.myvm.moremenu

import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem

interface MoreMenuItemListener {
    fun onItemClick(menuItem: MyVmMoreMenuItem)
}
