/*
 * Holds the diagnostic result for one account: its identification, its equipment grouped by
 * service category, and a summary of the findings.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.home.AccountIdentification

class SelfCareDiagnosticDetails {
	@Expose
	var accountIdentification: AccountIdentification? = null
	@Expose
	var equipmentDetailsByServiceCategory: List<EquipmentDetailsByServiceCategory>? = null
	@Expose
	var selfCareDiagnosticSummary: SelfCareDiagnosticSummary? = null
}
