package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

/**
 * Wrapper keyed by the capitalised response name.
 */
class PerformSwitchResults {
        // Capitalised name is the serialized JSON key
        @Expose var GetSwitchDiagnosticResultsResponse: GetSwitchDiagnosticResultsResponse? = null
}
