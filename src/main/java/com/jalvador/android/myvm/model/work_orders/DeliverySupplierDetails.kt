/*
 * Delivery supplier data: order reference, organisation name and comment line, each a nullable
 * string.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class DeliverySupplierDetails {
    @Expose
    var orderReference: String? = null
    @Expose
    var organisationName: String? = null
    @Expose
    var commentLine: String? = null
}
