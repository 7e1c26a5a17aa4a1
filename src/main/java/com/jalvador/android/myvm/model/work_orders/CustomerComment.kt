package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

/**
 * Used when rescheduling a work order. Identifies the reason for rescheduling
 */
class CustomerComment {
    @Expose
    var commentCode: String? = null
    /**
     * Defaults to 0 and, being primitive, is serialized even when unset.
     */
    @Expose
    var commentSequence: Long = 0
}
