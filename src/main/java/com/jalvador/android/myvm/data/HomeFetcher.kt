/*
 * Forwards headers and URL to HomeAPI and returns its Dashboard Single, with no transformation.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.home.Dashboard

import io.reactivex.Single

class HomeFetcher(private val homeAPI: HomeAPI) {
    fun getHome(headerMap: Map<String, String>, url:String): Single<Dashboard> {

        return homeAPI.getHomeData(headerMap, url)
    }
}
