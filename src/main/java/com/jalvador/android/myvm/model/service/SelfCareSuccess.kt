/*
 * Wraps a self-care reply as a list of faults plus the diagnostic details.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SelfCareSuccess {
	@Expose
	var fault : List<SelfCareFault>? = null
	@Expose
	var selfCareDiagnosticDetails : SelfCareDiagnosticDetails? = null
}
