package com.jalvador.android.myvm.orders.reschedule

import android.app.Dialog
import android.view.View

/**
 * Simple click listener to dismiss the dialog
 */
internal class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses this dialog whichever view was clicked.
        this.dialog.dismiss()
    }
}
