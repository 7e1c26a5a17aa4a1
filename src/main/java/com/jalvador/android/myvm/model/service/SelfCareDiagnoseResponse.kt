package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Wrapper keyed by the capitalised response name.
 */
class SelfCareDiagnoseResponse {
    // The capitalised @SerializedName is the JSON key
    @SerializedName("PerformSelfCareDiagnosticsResponse")
    @Expose var performSelfCareDiagnosticsResponse: PerformSelfCareDiagnosticsResponse? = null
}
