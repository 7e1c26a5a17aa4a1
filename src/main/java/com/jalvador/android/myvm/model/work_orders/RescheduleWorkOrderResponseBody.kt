package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderResponseBody {
    @Expose
    var RescheduleWorkOrderResponse: RescheduleWorkOrderResponse? = null
}
