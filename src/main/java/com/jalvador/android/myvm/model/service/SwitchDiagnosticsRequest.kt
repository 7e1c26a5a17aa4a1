package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents the data sent to query the switch diagnostics
 */
class SwitchDiagnosticsRequest {
    /**
     * The request details to run the diagnostic checks on the switch
     */
    @Expose
    @SerializedName("PerformSwitchDiagnosticsRequest")
    var performSwitchDiagnosticsRequest: PerformSwitchDiagnosticsRequest? = null
}
