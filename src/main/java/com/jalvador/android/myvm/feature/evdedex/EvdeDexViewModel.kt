/*
 * Requests a token through RequestManager and routes the reply. A success token is stored on the
 * application, then either posted to observers or, for a refresh request, used to reconnect the
 * messaging SDK. A failure reply or any status callback posts the login-failed flag. requestToken
 * never sets the loading flag, while both callbacks clear it.
 */
package com.jalvador.android.myvm.feature.evdedex

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.model.live_person.GenerateJSONWebTokenObject
import com.jalvador.android.myvm.model.live_person.LPAuthenticationRequest
import com.jalvador.myvm.R

/**
 * Drives the EvdeDex sign-in. It exposes a loading flag, the token result and a login-result
 * flag.
 */
class EvdeDexViewModel (application: Application) : AndroidViewModel(application) {


    private val loading: ObservableBoolean = ObservableBoolean()
    fun showLoading() {
        loading.set(true)
    }

    fun hideLoading() {
        loading.set(false)
    }

    fun getLoading(): androidx.databinding.ObservableBoolean {
        return loading
    }

    private val tokenResult : MutableLiveData<GenerateJSONWebTokenObject> = MutableLiveData()


    private val loginFailed = MutableLiveData<Boolean>()
    /**
     * Returns the same mutable object as loginFailed, so observers can also reset the flag.
     */
    val isFailure : MutableLiveData<Boolean>
        get() = loginFailed


    fun getTokenResult(): MutableLiveData<GenerateJSONWebTokenObject> {
        return tokenResult
    }


    private fun setLoginFailed() {
        // postValue lets this run from whatever thread the RequestManager callback uses.
        loginFailed.postValue(true)
    }



    fun requestToken() {
        RequestManager.getInstance().addListener(object : RequestManager.EvdeDexAuthListener {
            override fun onEvdeDexAuth(
                request: LPAuthenticationRequest,
                tokenObject: GenerateJSONWebTokenObject
            ) {
                hideLoading()

                // A reply with no response object only hides loading; it neither posts a token nor
                // flags a failure.
                if (tokenObject.generateJSONWebTokenResponse != null) {

                    if (tokenObject.generateJSONWebTokenResponse?.success != null) {

                        // The token is stored before branching because the refresh path reads it
                        // back from the application on the next lines.
                        MyVmApplication.currentInstance()?.jwtToken = tokenObject.generateJSONWebTokenResponse?.success?.token

                        // A first login posts the whole object to observers, while a refresh
                        // reconnects the messaging SDK instead and posts nothing.
                        if(!request.refreshRequest) {
                            getTokenResult().postValue(tokenObject)

                        } else {
                            val brandId = MyVmApplication.currentInstance()?.getString(R.string.evdedex_brand_id)

                            val auth = app.sdk.core.AccountProfile()
                            auth.setJwt(MyVmApplication.currentInstance()?.jwtToken)
                            sdk.core.MessagingSdk.reconnect(brandId, auth)
                        }

                    } else if (tokenObject.generateJSONWebTokenResponse?.failure != null) {
                        setLoginFailed()
                    }
                }
            }

            override fun onStatus(status: Int) {
                // Any status value counts as a failed login.
                hideLoading()
                setLoginFailed()
            }

        }, 26)
    }
}
