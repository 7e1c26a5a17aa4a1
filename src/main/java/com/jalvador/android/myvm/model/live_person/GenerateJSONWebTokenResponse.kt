/*
 * Gson model with a success part carrying the token and a failure part carrying faults; whichever
 * the JSON omits stays null.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateJSONWebTokenResponse {
    @SerializedName("success")
    @Expose
    var success: GenerateJSONWebTokenSuccess? = null


    @Expose
    var failure: GenerateJSONWebTokenFailure? = null
}
