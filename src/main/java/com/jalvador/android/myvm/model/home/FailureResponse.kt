/*
 * Serializable failure branch of the dashboard response, holding a list of faults.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

import java.io.Serializable

class FailureResponse : Serializable {

    @Expose
    var fault: List<Fault>? = null
}
