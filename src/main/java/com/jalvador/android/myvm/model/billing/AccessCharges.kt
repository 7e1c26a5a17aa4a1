/*
 * Gson-exposed record of one access-charge period. It holds amounts, plan code and descriptions, a
 * sequence number, and applied, start and end times as Long values that default to zero.
 */
package com.jalvador.android.myvm.model.billing

import com.google.gson.annotations.Expose

class AccessCharges {

    @Expose
    var amount: Amount? = null
    @Expose
    var appliedDate: Long = 0
    @Expose
    var startDate: Long = 0
    @Expose
    var endDate: Long = 0
    @Expose
    var talkPlanDescription: String? = null
    @Expose
    var accessCharge: AccessCharge? = null
    @Expose
    var sequenceNumber: Int = 0
    @Expose
    var talkPlanCode: String? = null
    @Expose
    var description: String? = null
}
