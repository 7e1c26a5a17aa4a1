package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents the results returned for the switch diagnostics
 */
class SwitchDiagnosticsResponse {
    /**
     * The response from the switch diagnostic request
     */
    @Expose
    @SerializedName("PerformSwitchDiagnosticsResponse")
    var performSwitchDiagnosticsResponse: PerformSwitchDiagnosticsResponse? = null
}
