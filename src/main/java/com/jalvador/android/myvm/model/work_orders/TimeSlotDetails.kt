/*
 * Gson model holding appointment start and end times as raw nullable strings.
 */
package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

class TimeSlotDetails {
    @Expose
    var appointmentStartTime: String? = null
    @Expose
    var appointmentEndTime: String? = null
}
