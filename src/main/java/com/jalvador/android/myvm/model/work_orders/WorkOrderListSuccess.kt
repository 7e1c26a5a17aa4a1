package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class WorkOrderListSuccess {
    /**
     * The property name is the JSON key. It is null, not empty, when absent.
     */
    @Expose
    var WorkOrder: List<WorkOrder>? = null

}
