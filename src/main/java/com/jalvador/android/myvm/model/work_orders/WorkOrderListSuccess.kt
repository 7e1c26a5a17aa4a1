package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkOrderListSuccess {
    /**
     * The capitalised @SerializedName is the JSON key. It is null, not empty, when absent.
     */
    @Expose
    @SerializedName("WorkOrder")
    var workOrder: List<WorkOrder>? = null

}
