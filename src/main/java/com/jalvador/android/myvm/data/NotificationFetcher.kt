package com.jalvador.android.myvm.data

import f.a.u

import okhttp3.ResponseBody

class NotificationFetcher(private val notificationAPI: GetNotificationAPI) {
    fun getNotification(

    ): u<ResponseBody> {

        // Takes no headers or URL because the path is fixed in GetNotificationAPI.
        return notificationAPI.getNotificationData()
    }
}
