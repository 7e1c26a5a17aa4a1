/*
 * Checked-in filter held by CheckInStatus within the customer work order list request.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class CheckedIn {
    @Expose
    var returnCheckedInOrders: Boolean = false
    @Expose
    var activityDate: String? = null
    @Expose
    var preSharedKey: String? = null
}
