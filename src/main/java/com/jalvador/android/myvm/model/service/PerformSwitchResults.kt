/*
 * Outer JSON envelope that nests the switch diagnostic results response under a single named
 * member, in the same pattern as the other wrapper classes.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformSwitchResults {
        // The capitalised @SerializedName is the JSON key
        @SerializedName("GetSwitchDiagnosticResultsResponse")
        @Expose var getSwitchDiagnosticResultsResponse: GetSwitchDiagnosticResultsResponse? = null
}
