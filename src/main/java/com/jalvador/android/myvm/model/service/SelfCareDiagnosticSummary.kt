/*
 * Carries text summaries of the account, equipment, outage and provisioning diagnostics, together
 * with a SelfCareAction.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SelfCareDiagnosticSummary {
	@Expose
	var accountDiagnosticsSummary: String? = null
	@Expose
	var equipmentDiagnosticsSummary: String? = null
	@Expose
	var outageDiagnosticsSummary: String? = null
	@Expose
	var provisioningDiagnosticsSummary: String? = null
	@Expose
	var selfCareAction: SelfCareAction? = null
}
