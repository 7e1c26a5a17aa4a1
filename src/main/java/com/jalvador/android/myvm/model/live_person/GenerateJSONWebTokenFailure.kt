/*
 * Gson model for a failed token response, holding its faults in an observable list.
 */
package com.jalvador.android.myvm.model.live_person

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenFailure {

    @Expose
    var fault: ObservableArrayList<GenerateJSONWebTokenFault>? = null
}
