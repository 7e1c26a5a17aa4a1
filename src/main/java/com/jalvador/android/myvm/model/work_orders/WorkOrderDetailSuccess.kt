/*
 * Serializable Gson model pairing a work order header with its detail; either may be null.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class WorkOrderDetailSuccess : Serializable {

    @Expose
    var workOrderHeader: WorkOrderHeader? = null
    @Expose
    var workOrderDetail: WorkOrderDetail? = null
}
