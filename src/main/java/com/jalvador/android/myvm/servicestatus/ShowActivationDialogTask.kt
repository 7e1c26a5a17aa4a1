/*
 * Runnable that builds and shows a non-cancelable, full-screen error dialog on the fragment's
 * activity. It wires the dialog's retry to ActivationDialogListener, then clears the fragment's
 * activation-pending flag.
 */
package com.jalvador.android.myvm.servicestatus

import com.jalvador.android.myvm.views.ErrorDialog

class ShowActivationDialogTask(val fragment : ServiceStatusFragment, val refreshAfter: Boolean) : Runnable {
    override fun run() {
        val dialog = ErrorDialog(fragment.activity!!, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.setCancelable(false)
        dialog.setRetryListener(ActivationDialogListener(this,  dialog))
        dialog.show()
        fragment.setActivationPending(false)
    }
}
