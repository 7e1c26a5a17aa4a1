/*
 * On a broadcast it clears the application session at once. A worker thread then removes stored
 * tokens, account keys and order-tracking preferences, and sends a follow-up broadcast. goAsync
 * keeps the broadcast pending until that thread calls finish.
 */
package com.jalvador.android.myvm.feature.main_activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.util.PreferencesHelper

class SignOutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val result = goAsync()
        // The application must be MyVmApplication or this cast throws.
        val app: MyVmApplication = context.applicationContext as MyVmApplication
        app.clearSession()
        SignOutThread(context, result).start()
    }

    class SignOutThread(private val context: Context, private val result: PendingResult) : Thread() {
        override fun run() {
            PreferencesHelper.remove(context, "OAUTH_TOKEN")
            PreferencesHelper.remove(context, "REFRESH_TOKEN")
            PreferencesHelper.remove(context, "subscription_number")
            PreferencesHelper.remove(context, "STATEMENT_ID")
            PreferencesHelper.remove(context, "last_track_order_number")
            PreferencesHelper.remove(context, "last_track_order_nr_of_reschedules")
            PreferencesHelper.remove(context, "last_track_order_update_message")
            PreferencesHelper.remove(context, "last_track_order_reschedule_was_pressed")
            PreferencesHelper.remove(context, "is_horizon_package_present")

            val localIntent = Intent()
            // The follow-up intent names only an action and no target package.
            localIntent.action = "com.jalvador.mmo.myvm.SIGNOUT.prod"
            context.sendBroadcast(localIntent)
            // finish must come last; without it the broadcast stays pending until the system times
            // it out.
            result.finish()
        }
    }

    companion object
}
