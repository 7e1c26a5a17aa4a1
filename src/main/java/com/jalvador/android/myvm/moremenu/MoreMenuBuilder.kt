/*
 * Builds the six entries of the more menu, each pairing a localized title and an icon resource
 * with a MenuAction that calls into the given MainActivity. The adapter only sees MoreMenuEntry
 * and triggers the action through invokeAction, so each action class decides what a tap does, such
 * as opening a screen, showing a dialog or opening the terms page.
 */
package com.jalvador.android.myvm.moremenu

import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.security.SecurityActivity
import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem
import com.jalvador.myvm.R

object MoreMenuBuilder {

    fun buildMenuItems(mainActivity: MainActivity): ArrayList<MoreMenuEntry> {
        // If no application instance is available, context is null and every title becomes null,
        // while the icons and actions are still set.
        val application = MyVmApplication.currentInstance()
        val context = application?.applicationContext
        val menuItems = ArrayList<MoreMenuEntry>()
        // The order of these adds is the order in which the rows appear in the list.
        menuItems.add(MoreMenuEntry(context?.getString(R.string.more_menu_orders_and_appointments), R.drawable.ic_more_car, OrdersAction(mainActivity)))
        menuItems.add(MoreMenuEntry(context?.getString(R.string.security_settings), R.drawable.ic_more_settings, SecurityAction(mainActivity)))
        menuItems.add(MoreMenuEntry(context?.getString(R.string.more_menu_give_us_app_feedback), R.drawable.ic_app_feedback, FeedbackAction(mainActivity)))
        menuItems.add(MoreMenuEntry(context?.getString(R.string.more_menu_the_legal_stuff), R.drawable.ic_legal, LegalAction(mainActivity)))
        menuItems.add(MoreMenuEntry(context?.getString(R.string.more_menu_more_virgin_media_apps), R.drawable.ic_vm_apps, AppsAction(mainActivity)))
        menuItems.add(MoreMenuEntry(context?.getString(R.string.more_menu_sign_out), R.drawable.ic_signout, SignOutAction(mainActivity)))
        return menuItems
    }


    interface MenuAction {
        fun run()
    }

    /**
     * The action stays private, so callers can only run it and cannot swap or inspect it.
     */
    class MoreMenuEntry(val title: String?, val iconRes: Int, private val action: MenuAction) {

        fun invokeAction() {
            action.run()
        }
    }

    /**
     * Each action keeps a reference to the MainActivity it was built with and does its work only
     * when its row is tapped.
     */
    internal class SecurityAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            SecurityActivity.start(mainActivity)
        }
    }

    internal class FeedbackAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            mainActivity.openFeedbackForm()
        }
    }

    internal class AppsAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            mainActivity.openJalvaDorApps()
        }
    }

    internal class LegalAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            // The legal entry reuses the menu title as the label and passes the terms URL string;
            // both stay null when no application instance exists.
            val moreMenuItem = MyVmMoreMenuItem()

            moreMenuItem.url = MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.terms_url)
            moreMenuItem.label = MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.more_menu_the_legal_stuff)

            mainActivity.openTermsAndConditions(moreMenuItem)
        }
    }

    internal class OrdersAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            mainActivity.openTrackOrderView()
        }
    }

    internal class SignOutAction(private val mainActivity: MainActivity) : MenuAction {
        override fun run() {
            mainActivity.showSignOutDialog()
        }
    }
}
