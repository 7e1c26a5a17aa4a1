/*
 * Holds the eventSubscriptionID field of a service notification deletion reply.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class ServiceNotificationDeletionSuccessResponse {
	@Expose
	var eventSubscriptionID: String? = null
}
