package com.jalvador.android.myvm.util

import android.content.DialogInterface

/**
 * Internal helper dialog for cancelling when an exception occurs
 * when attempting to open a PDF. Used as a callback when creating
 * the dialog.
 */
internal object PdfDialogCancelListener : DialogInterface.OnClickListener {
    /**
     * Cancels the PDF error dialog when OK is pressed. A null dialog is ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
