package com.jalvador.android.myvm.views.orders

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The day check box of the reschedule calendar. state is -1 before any choice, 0 unchecked,
 * 1 checked and 2 disabled; the disabled state is drawn faded.
 */
class MyVMCalendarCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.checkboxStyle) :
    AppCompatCheckBox(context, attrs, defStyle) {

    var state: Int = -1
        set(value) {
            field = value
            alpha = if (value == 2) 0.4f else 1f
        }
}
