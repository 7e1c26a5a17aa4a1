package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class DashboardResponse : Serializable {

    companion object {
        private const val F = "F"
    }

    @Expose
    var failure: FailureResponse? = null

    @Expose
    var success: SuccessResponse? = null

    /**
     * If the account status code is F, then return true; else, false.
     */
    val isDisconnectedCustomer: Boolean get() {
        val statusCode = success?.accountDetails?.statusCode
        // Upper-cases first, so f and F both count; a null status gives false.
        return statusCode?.uppercase() == F
    }
}
