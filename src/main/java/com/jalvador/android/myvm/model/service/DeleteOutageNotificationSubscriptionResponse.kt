/*
 * Gson-mapped response for a deletion call; success stays null when the JSON omits it.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class DeleteOutageNotificationSubscriptionResponse {
        @Expose var success: ServiceNotificationDeletionSuccessResponse? = null
}
