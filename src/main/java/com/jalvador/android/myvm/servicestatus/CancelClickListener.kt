/*
 * A dialog click listener that cancels the dialog on any button, whichever button was pressed.
 */
package com.jalvador.android.myvm.servicestatus

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
