/*
 * Top-level Gson wrapper in which @SerializedName maps the capitalized
 * GenerateJSONWebTokenResponse key onto the lowerCamel property.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * API Model classes
 */


class GenerateJSONWebTokenObject {

    @Expose
    @SerializedName("GenerateJSONWebTokenResponse")
    var generateJSONWebTokenResponse: GenerateJSONWebTokenResponse? = null
}
