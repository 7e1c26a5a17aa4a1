package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Dashboard {

    /**
     * The capitalised JSON key, read by the deserializer, maps onto this field.
     */
    @Expose
    @SerializedName("DashboardResponse")
    var dashboardResponse: DashboardResponse? = null
}
