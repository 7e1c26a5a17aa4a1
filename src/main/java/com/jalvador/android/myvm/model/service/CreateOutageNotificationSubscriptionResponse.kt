/*
 * Gson-mapped response; success stays null when the JSON has no such member.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class CreateOutageNotificationSubscriptionResponse {
    @Expose var success: ServiceNotificationSubscriptionSuccessResponse? = null
}
