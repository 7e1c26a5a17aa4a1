/*
 * Holds the notifications and outages read from JSON, plus three per-category outage summaries and
 * an affected-service map that ServiceStatusResponseAdapter builds while reading.
 */
package com.jalvador.android.myvm.model.service

import androidx.databinding.ObservableArrayMap
import com.google.gson.annotations.Expose

class ServiceStatusResponse {

	@Expose
	var notifications: MutableList<NotificationDetails>? = null
	@Expose
	var outages: MutableList<OutageDetails>? = null

	var tvOutageSummary: OutageSummary? = null
	var broadbandOutageSummary: OutageSummary? = null
	var phoneOutageSummary: OutageSummary? = null

	var servicesAffectedMap: ObservableArrayMap<String, ServicesAffected>? = null

}
