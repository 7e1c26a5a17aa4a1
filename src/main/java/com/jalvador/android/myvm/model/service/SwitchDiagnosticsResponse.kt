package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

/**
 * Represents the results returned for the switch diagnostics
 */
class SwitchDiagnosticsResponse {
    /**
     * The response from the switch diagnostic request
     */
    @Expose
    var PerformSwitchDiagnosticsResponse: PerformSwitchDiagnosticsResponse? = null
}
