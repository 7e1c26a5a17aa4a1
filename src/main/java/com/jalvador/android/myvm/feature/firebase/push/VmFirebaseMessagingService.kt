package com.jalvador.android.myvm.feature.firebase.push

import sdk.core.MessagingSdk
import app.sdk.core.AccountProfile
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.myvm.R

/**
 * Handles incoming FCM messages and registration token updates
 */
class VmFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // A null result skips the notification; tracking below still runs for every message.
        val pushMessage = MessagingSdk.handlePushMessage(
            this,
            remoteMessage.data,
            MyVmApplication.currentBrandId(), false
        )

        if (pushMessage != null) {
            NotificationUI.showNotification(this, pushMessage)
        }


        if (resources != null) { //make sure applicationContext is not null
            AnalyticsTracker.trackPageViewWithSetting(
                applicationContext,
                "",
                getString(R.string.evar189),
                getString(R.string.tracking_evdedex_push_received)
            )
        }

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
        }

    }

    /**
     * Called when the FCM registration token is updated.
     */

    override fun onNewToken(s: String) {

        super.onNewToken(s)

        val application = MyVmApplication.currentInstance()
        // If no application instance is available, the new token is not stored.
        application?.pushToken = s
        // Once a chat has been opened (its JWT kept), the new token replaces the registered one.
        val jwt = application?.jwtToken
        if (jwt != null && MessagingSdk.isInitialized()) {
            MessagingSdk.registerPusher(MyVmApplication.currentBrandId(), packageName, s, AccountProfile(jwt), null)
        }
    }

    companion object


}
