package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.home.Dashboard

import f.a.u

class HomeFetcher(private val homeAPI: HomeAPI) {
    fun getHome(headerMap: Map<String, String>, url:String): u<Dashboard> {

        // Forwards the arguments as they are, with no header defaults added here.
        return homeAPI.getHomeData(headerMap, url)
    }
}
