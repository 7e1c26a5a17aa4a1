/*
 * Returns the Single from GetNotificationAPI, which emits the raw notification response body.
 */
package com.jalvador.android.myvm.data

import io.reactivex.Single

import okhttp3.ResponseBody

class NotificationFetcher(private val notificationAPI: GetNotificationAPI) {
    fun getNotification(

    ): Single<ResponseBody> {

        return notificationAPI.getNotificationData()
    }
}
