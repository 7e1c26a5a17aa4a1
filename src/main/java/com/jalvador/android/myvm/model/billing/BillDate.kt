/*
 * Holds a bill date as text together with an epoch time value.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class BillDate {

    @Expose
    var billDate: String? = null

    @Expose
    var epochTime: Long = 0
}
