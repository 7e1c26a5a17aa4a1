package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.login.OAuthTokens

import f.a.u

class LoginFetcher(private val loginAPI: LoginAPI) {
    fun getLogin(headerMap: Map<String, String>, fieldMap: Map<String, String>, url:String): u<OAuthTokens>{
        // fieldMap becomes the form-encoded body of the login POST.
        return loginAPI.getLoginData(headerMap, fieldMap, url)
    }

    fun getRefreshLogin(headerMap: Map<String, String>, url: String):u<OAuthTokens>{
        // Sends headers only, since no form fields are passed.
        return loginAPI.getRefreshLoginData(headerMap, url)
    }
}
