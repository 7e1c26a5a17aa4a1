/*
 * Holds the service category code string read from the JSON key "serviceCategoryCode".
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceCategoryCode {
	@SerializedName("serviceCategoryCode")
	@Expose
	var serviceCategoryCode: String? = null
}
