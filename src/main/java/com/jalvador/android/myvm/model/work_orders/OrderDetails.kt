package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Represents the order details
 */
class OrderDetails {
    /**
     * The order number
     */
    @Expose
    var orderNumber: String? = null
    /**
     * The order type code
     */
    @Expose
    var orderTypeCode: String? = null
}
