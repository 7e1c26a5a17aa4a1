/*
 * Describes one self-care fault by its code, description, severity and type, and by the system
 * that raised it.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SelfCareFault {
	@Expose
	var code: String? = null
	@Expose
	var description: String? = null
	@Expose
	var severity: String? = null
	@Expose
	var sourceSystem: String? = null
	@Expose
	var sourceSystemDetail: String? = null
	@Expose
	var type: String? = null
}
