/*
 * Response wrapper whose success part holds the search criteria and the diagnostic result.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class GetSwitchDiagnosticResultsResponse {
    @Expose var success: GetSwitchDiagnosticResultsSuccess? = null
}
