package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SmsUnsubscriptionResponse {
	@Expose
	var DeleteOutageNotificationSubscriptionResponse: DeleteOutageNotificationSubscriptionResponse? = null
}
