/*
 * Gson model holding delivery supplier details, null if the JSON omits them.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailSuccess {
    @Expose
    var deliverySupplierDetails: DeliverySupplierDetails? = null

}
