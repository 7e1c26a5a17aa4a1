package com.jalvador.android.myvm.util

import android.content.DialogInterface

/**
 * Internal helper dialog for cancelling when no app is available
 * to open a page in a browser. Used as a callback
 * when creating the browser dialog.
 */
internal object BrowserDialogCancelListener : DialogInterface.OnClickListener {
    /**
     * Cancels the browser error dialog when OK is pressed. A null dialog is ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
