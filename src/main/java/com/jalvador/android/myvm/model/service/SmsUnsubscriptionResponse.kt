/*
 * Maps the JSON key "DeleteOutageNotificationSubscriptionResponse" to the only field of an SMS
 * unsubscription reply.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmsUnsubscriptionResponse {
	@Expose
	@SerializedName("DeleteOutageNotificationSubscriptionResponse")
	var deleteOutageNotificationSubscriptionResponse: DeleteOutageNotificationSubscriptionResponse? = null
}
