/*
 * Pending-order filter held by CheckInStatus; its flag starts false.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class Pending {
    @Expose
    var returnPendingOrders: Boolean = false
}
