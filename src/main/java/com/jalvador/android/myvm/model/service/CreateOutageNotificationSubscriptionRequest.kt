/*
 * Gson-mapped request body that holds the OutageNotification to subscribe to; it is null until
 * set.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class CreateOutageNotificationSubscriptionRequest {
    @Expose var outageNotification: OutageNotification? = null
}
