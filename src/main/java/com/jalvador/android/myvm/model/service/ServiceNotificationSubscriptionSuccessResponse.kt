/*
 * Holds the eventSubscriptionID field of a service notification subscription reply.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class ServiceNotificationSubscriptionSuccessResponse {
	@Expose
	var eventSubscriptionID: String? = null
}
