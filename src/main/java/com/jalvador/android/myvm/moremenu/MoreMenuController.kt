package com.jalvador.android.myvm.moremenu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem

/**
 * Base adapter that passes taps on more-menu items to an optional MoreMenuItemListener.
 */
abstract class MoreMenuController : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val hasItems: Boolean
        get() = throw NullPointerException()

    private var itemListener: MoreMenuItemListener? = null

    // The menu holds no open state of its own, so there is nothing to close.
    fun close() {
    }

    // Forwards item clicks to the listener, if one is set
    inner class ItemClickForwarder {

        /**
         * Does nothing when no listener has been set.
         */
        fun onItemClick(view: View, menuItem: MyVmMoreMenuItem) {
            itemListener?.onItemClick(menuItem)
        }
    }
}
