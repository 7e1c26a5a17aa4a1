/*
 * Records when freshly issued OAuth tokens expire and puts them in the application; it runs as the
 * success step of the refresh call. Tokens without an access_token are ignored.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.util.PreferencesHelper
import io.reactivex.functions.Consumer

object TokenExpiryHandler : Consumer<OAuthTokens?> {

    override fun accept(oAuthTokens: OAuthTokens?) {
        if (oAuthTokens?.access_token != null) {
            // Example: expires_in 3600 at time T gives T + 3,600,000 ms.
            val expired_in = System.currentTimeMillis() + oAuthTokens.expires_in * 1000.toLong()
            PreferencesHelper.putLong(
                MyVmApplication.currentInstance()?.applicationContext,
                "EXPIRED_IN",
                expired_in
            )
            MyVmApplication.currentInstance()?.oAuthTokens=(oAuthTokens)
        }
    }
}
