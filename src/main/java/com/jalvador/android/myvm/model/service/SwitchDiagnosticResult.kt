package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

/**
 * Represents the results of a switch diagnostic check
 */
class SwitchDiagnosticResult {
    /**
     * The run status of the diagnostic
     */
    @Expose
    var diagnosticRunStatus: String? = null
    /**
     * The description for the result
     */
    @Expose
    var diagnosticsActionDescription: String? = null
    /**
     * The summary of the results
     */
    @Expose
    var equipmentDiagnosticsSummary: String? = null
    /**
     * The switch diagnostic ID
     */
    @Expose
    var diagnosticID: String? = null
}
