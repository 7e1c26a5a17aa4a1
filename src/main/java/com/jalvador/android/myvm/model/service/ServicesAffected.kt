/*
 * Describes one service affected by an outage through its type code, status and technology type.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class ServicesAffected {
	@Expose
	var serviceType: String? = null
	@Expose
	var status: String? = null
	@Expose
	var technologyType: String? = null
}
