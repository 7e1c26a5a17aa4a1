/*
 * Listens for DownloadManager's completion broadcast after PdfTools.showOrDownloadDatedPdf starts
 * a download. It closes the progress dialog and, if the download succeeded, passes a FileProvider
 * URI for the target file to PdfTools.openPdfViewer.
 */
package com.jalvador.android.myvm.util

import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

class DatedDownloadCompleteReceiver(
    private val dialog: ProgressDialog,
    private val manager: DownloadManager,
    private val file: File
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (dialog.isShowing) {
            // Unregistering first means the receiver acts on a single completion broadcast; the
            // isShowing check also blocks a second pass once the dialog is dismissed.
            context.unregisterReceiver(this)
            dialog.dismiss()
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
            if (cursor.moveToFirst()) {
                // Only STATUS_SUCCESSFUL opens the viewer; any other status just ends with the
                // dialog gone and the cursor closed.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL
                ) {
                    val uriForFile = FileProvider.getUriForFile(context, "com.jalvador.myvm.provider",file)
                    PdfTools.openPdfViewer(context, uriForFile)
                }
            }
            cursor.close()
        }
    }
}
