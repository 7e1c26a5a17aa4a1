/*
 * Gson model for the token request body: additional info, interaction context and subject strings.
 */
package com.jalvador.android.myvm.model.live_person

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenRequest {

    @Expose
    var additionalInfo: String? = null

    @Expose
    var interactionContext: String? = null

    @Expose
    var subject: String? = null
}
