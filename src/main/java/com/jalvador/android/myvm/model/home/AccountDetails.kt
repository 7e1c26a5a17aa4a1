/*
 * Serializable account status from the dashboard; DashboardResponse reads statusCode when it tests
 * for "F".
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class AccountDetails : Serializable {

    @Expose
    var accountSuspended: Boolean = false

    @Expose
    var statusCode: String? = null
}
