/*
 * Identifies an outage and the telephone number to notify about it; both are nullable.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class OutageNotification {
        @Expose var outageID: String? = null
        @Expose var telephoneNumber: String? = null
}
