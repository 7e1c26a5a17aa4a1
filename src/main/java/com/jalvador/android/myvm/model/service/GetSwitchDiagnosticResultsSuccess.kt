/*
 * Success payload that pairs the telephone number searched for with the switch diagnostic result
 * returned for it.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class GetSwitchDiagnosticResultsSuccess {
    @Expose var searchCriteria: GetSwitchSearchCriteria? = null
    @Expose var switchDiagnosticResult: SwitchDiagnosticResult? = null
}
