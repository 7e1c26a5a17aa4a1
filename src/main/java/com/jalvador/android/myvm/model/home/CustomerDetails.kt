/*
 * Holds a customer's nullable first name and surname, both marked @Expose for Gson.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class CustomerDetails : Serializable {
    @Expose
    var firstname: String? = null
    @Expose
    var surname: String? = null
}
