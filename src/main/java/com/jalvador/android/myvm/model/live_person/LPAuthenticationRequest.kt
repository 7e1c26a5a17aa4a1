/*
 * Request wrapper serialized under the GenerateJSONWebTokenRequest JSON key.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LPAuthenticationRequest {

    @SerializedName("GenerateJSONWebTokenRequest")
    @Expose
    var generateJSONWebTokenRequest: GenerateJSONWebTokenRequest? = null

    @Transient
    var refreshRequest = false
}
