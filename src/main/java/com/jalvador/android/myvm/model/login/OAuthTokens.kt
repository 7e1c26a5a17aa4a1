/*
 * Plain model for OAuth tokens whose snake_case names follow standard OAuth response fields;
 * expires_in defaults to 0.
 */
package com.jalvador.android.myvm.model.login

/**
 * API Model classes
 */


class OAuthTokens {

    var access_token: String? = null
    var id_token: String? = null
    var expires_in: Int = 0
    var refresh_token: String? = null
    var token_type: String? = null
}
