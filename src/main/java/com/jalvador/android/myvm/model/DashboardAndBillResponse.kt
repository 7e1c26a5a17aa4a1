/*
 * Pairs a non-null dashboard and bill response, both Gson-exposed, in one object.
 */
package com.jalvador.android.myvm.model

import com.google.gson.annotations.Expose
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.Dashboard

class DashboardAndBillResponse(
	@Expose
	var dashboard: Dashboard,
	@Expose
	var billResponse: MyBillResponse
)
