/*
 * Gson model for one token-generation fault: code, description, severity, source system and type,
 * all nullable strings.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenFault {

    @Expose
    var code: String? = null

    @Expose
    var description: String? = null

    @Expose
    var severity: String? = null

    @Expose
    var sourceSystem: String? = null

    @Expose
    var type: String? = null
}
