package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

/**
 * Wrapper whose only key is the capitalised request name shown below.
 */
class CreateSmsSubscription {
        // Capitalised name is the serialized JSON key
        @Expose var CreateOutageNotificationSubscriptionRequest: CreateOutageNotificationSubscriptionRequest? = null
}
