/*
 * Request body for self-care diagnostics that lists the service categories to check; its explicit
 * @SerializedName keys are the same as the property names.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PerformSelfCareDiagnosticsRequest {
                                            @Expose
                                            @SerializedName("diagnosticCriteria")
                                            var diagnosticCriteria: List<ServiceCategory>? = null
                                             /**
                                              * A non-null Kotlin Boolean, so it is always sent, as
                                              * false unless set.
                                              */
                                             @Expose
                                             @SerializedName("returningCustomerIndicator")
                                             var returningCustomerIndicator: Boolean = false
}
