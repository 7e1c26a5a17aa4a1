package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * The check-in status filters for work orders
 */
class CheckInStatus {
    /**
     * Either filter may be left null; Gson omits null fields by default.
     */
    @Expose
    var checkedIn: CheckedIn? = null
    @Expose
    var pending: Pending? = null
}
