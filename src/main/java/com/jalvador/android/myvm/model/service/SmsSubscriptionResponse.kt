package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SmsSubscriptionResponse {
	@Expose
	var CreateOutageNotificationSubscriptionResponse: CreateOutageNotificationSubscriptionResponse? = null
}
