/*
 * Gson model for a successful token response, carrying the token string.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenSuccess {

    @Expose
    var token: String? = null
}
