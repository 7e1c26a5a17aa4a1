/*
 * Retry handler for the activation error dialog: it clears the application's cached service status
 * and marks the fragment's dialog as showing. It then refreshes either the service status alone
 * or, when refreshAfter is set, the home status with the refreshing flag raised, and finally
 * dismisses the dialog.
 */
package com.jalvador.android.myvm.servicestatus

import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.views.ErrorDialog

class ActivationDialogListener(private val task: ShowActivationDialogTask, private val dialog: ErrorDialog) : ErrorDialog.RetryListener {
    override fun onRetry() {
        // clear the service status response on the application
        MyVmApplication.currentInstance()?.onServiceStatus(null)

        val fragment = task.fragment
        if (!task.refreshAfter) {
            fragment.setDialogShowing(true)
            fragment.refreshServiceStatus()
        } else {
            fragment.setDialogShowing(true)
            fragment.resetRefreshState()

            val homeViewModel = fragment.getHomeViewModel()
            homeViewModel?.refreshing?.value = true
            RequestManager.getInstance().retryHomeStatus(13)
        }
        dialog.dismiss()
    }
}
