package com.jalvador.android.myvm.orders.reschedule

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Simple click listener to dismiss the snackbar
 */
internal class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses this snackbar whichever view was clicked.
        this.snackbar.dismiss()
    }
}
