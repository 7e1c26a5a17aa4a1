package com.jalvador.android.myvm.util

import java.util.Calendar

object CalendarUtils {

    /**
     * Sets the calendar to the start of its day, so two calendars compare by date alone.
     */
    fun truncateTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
