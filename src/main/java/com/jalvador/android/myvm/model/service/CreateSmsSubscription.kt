/*
 * Outer JSON envelope that nests one CreateOutageNotificationSubscriptionRequest under a single
 * named member, so the sent body is an object with exactly one top-level key.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateSmsSubscription {
        // The capitalised @SerializedName is the JSON key
        @SerializedName("CreateOutageNotificationSubscriptionRequest")
        @Expose var createOutageNotificationSubscriptionRequest: CreateOutageNotificationSubscriptionRequest? = null
}
