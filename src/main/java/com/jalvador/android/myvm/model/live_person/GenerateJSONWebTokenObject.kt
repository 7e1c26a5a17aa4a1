package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose

/**
 * API Model classes
 */


class GenerateJSONWebTokenObject {

    @Expose
    var GenerateJSONWebTokenResponse: GenerateJSONWebTokenResponse? = null
}
