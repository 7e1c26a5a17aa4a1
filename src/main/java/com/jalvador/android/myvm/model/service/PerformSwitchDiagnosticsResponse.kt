/*
 * Response with separate success and failure parts; either one is null when its JSON member is
 * missing.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSwitchDiagnosticsResponse {
        @Expose var success: PerformSwitchSuccess? = null
        @Expose var failure: PerformSwitchFailure? = null
}
