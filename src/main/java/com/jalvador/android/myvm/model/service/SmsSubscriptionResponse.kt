/*
 * Maps the JSON key "CreateOutageNotificationSubscriptionResponse" to the only field of an SMS
 * subscription reply.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmsSubscriptionResponse {
	@Expose
	@SerializedName("CreateOutageNotificationSubscriptionResponse")
	var createOutageNotificationSubscriptionResponse: CreateOutageNotificationSubscriptionResponse? = null
}
