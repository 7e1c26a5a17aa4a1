/*
 * Wraps a ServiceCategoryCode under the JSON key "serviceCategory", adding one level of nesting
 * around the code string.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceCategory {
	@SerializedName("serviceCategory")
	@Expose
	var serviceCategory: ServiceCategoryCode? = null
}
