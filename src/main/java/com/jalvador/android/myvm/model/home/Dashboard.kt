package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

class Dashboard {

    /**
     * The capitalised name matches the JSON key read by the deserializer.
     */
    @Expose
    var DashboardResponse: DashboardResponse? = null
}
