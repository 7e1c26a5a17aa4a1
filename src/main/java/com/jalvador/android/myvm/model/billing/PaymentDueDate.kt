/*
 * Gson-mapped payment due date, held both as text and as epoch time.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class PaymentDueDate {

    @Expose
    var billDate: String? = null

    @Expose
    var epochTime: Long = 0
}
