/*
 * Outer JSON envelope that places a PerformSelfCareDiagnosticsRequest under a capitalised key of
 * the same name, so the body has one top-level member.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SelfCareDiagnoseRequest {
                                   @Expose
                                   @SerializedName("PerformSelfCareDiagnosticsRequest")
                                   var performSelfCareDiagnosticsRequest: PerformSelfCareDiagnosticsRequest? = null
}
