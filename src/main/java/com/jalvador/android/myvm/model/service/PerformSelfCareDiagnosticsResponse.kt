/*
 * Response wrapper whose success part carries the self-care outcome; it is null when absent.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSelfCareDiagnosticsResponse {
    @Expose var success: SelfCareSuccess? = null
}
