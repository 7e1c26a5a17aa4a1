/*
 * Turns a PDF URL into an open viewer. It first gets a file name from FileInfoTask. If that file
 * is already in the app's external Downloads directory, it opens it directly. Otherwise it shows a
 * progress dialog, registers a completion receiver and enqueues a DownloadManager request.
 * openPdfViewer is shared with both receivers and falls back to a Play Store search when no app
 * handles PDFs.
 */
package com.jalvador.android.myvm.util

import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import sdk.crash.reporting.CrashReporter
import com.jalvador.myvm.R
import java.io.File
import java.util.concurrent.ExecutionException

object PdfTools {

    /**
     * Shared with FileInfoTask to name files without a Content-Disposition name.
     * showOrDownloadDatedPdf clears it once its file name is known.
     */
    var passedDate: String? = null

    fun showOrDownloadPdf(context: Context, pdfUrl: String) {

        var fileName: String
        try {
            // get() blocks the calling thread until the task finishes; a null result from the task
            // becomes "".
            fileName = FileInfoTask().execute(pdfUrl).get() ?: ""
        } catch (e: InterruptedException) {
            CrashReporter.logException(e)
            fileName = ""
        } catch (e: ExecutionException) {
            CrashReporter.logException(e)
            fileName = ""
        }
        // An empty name ends the call with no dialog, download or viewer.
        if (fileName.isEmpty()) return

        val localFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        Log.e("PDFTools", "File Path:$localFile")
        // The lookup is by name only, so an earlier file with the same name is reused without
        // fetching again.
        if (localFile.exists()) {
            // FileProvider.getUriForFile throws if this authority has no matching provider; both
            // receivers use the same string.
            val localUri = FileProvider.getUriForFile(context, "com.jalvador.myvm.provider", localFile)
            openPdfViewer(context, localUri)
        } else {
            // The indeterminate dialog stays up until the registered receiver dismisses it.
            val downloadProgress = ProgressDialog.show(
                context,
                context.getString(R.string.pdf_show_local_progress_title),
                context.getString(R.string.pdf_show_local_progress_content),
                true
            )
            val request = DownloadManager.Request(Uri.parse(pdfUrl))
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The receiver is registered before enqueue so it is already listening when the
            // completion broadcast is sent.
            context.registerReceiver(
                DownloadCompleteReceiver(downloadProgress, manager, localFile),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            manager.enqueue(request)
        }
    }


    fun showOrDownloadDatedPdf(context: Context, pdfUrl: String, passedDate: String) {

        // FileInfoTask reads this shared field on its background thread; because get() blocks, the
        // value stays set for the whole lookup.
        this.passedDate = passedDate

        var fileName: String
        try {
            fileName = FileInfoTask().execute(pdfUrl).get() ?: ""
        } catch (e: InterruptedException) {
            CrashReporter.logException(e)
            fileName = ""
        } catch (e: ExecutionException) {
            CrashReporter.logException(e)
            fileName = ""
        }
        // Cleared right after the lookup, so later showOrDownloadPdf calls fall back to the
        // timestamp name.
        this.passedDate = null
        if (fileName.isEmpty()) return

        val localFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        Log.e("PDFTools", "File Path:$localFile")
        if (localFile.exists()) {
            val localUri = FileProvider.getUriForFile(context, "com.jalvador.myvm.provider", localFile)
            openPdfViewer(context, localUri)
        } else {
            val downloadProgress = ProgressDialog.show(
                context,
                context.getString(R.string.pdf_show_local_progress_title),
                context.getString(R.string.pdf_show_local_progress_content),
                true
            )
            val request = DownloadManager.Request(Uri.parse(pdfUrl))
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            context.registerReceiver(
                DatedDownloadCompleteReceiver(downloadProgress, manager, localFile),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            manager.enqueue(request)
        }
    }

    fun openPdfViewer(context: Context, localUri: Uri) {
        // Without a PDF handler, startActivity would throw, so the store search is offered
        // instead.
        if (hasPdfViewer(context)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(localUri, "application/pdf")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(intent)
        } else {
            try {
                Toast.makeText(
                    context,
                    "Please install an app to view the Latest Bill PDF",
                    Toast.LENGTH_LONG).show()
                // ActivityNotFoundException here means no app handles market: URIs, which the
                // catch reports with a toast.
                val intent = Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://search?q=PDF"))
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    "Google Play Store is not installed",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun hasPdfViewer(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // Resolution matches only the action, scheme and MIME type, so test.pdf does not need to
        // exist; any app declaring application/pdf counts.
        intent.setDataAndType(Uri.fromFile(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test.pdf")), "application/pdf")
        val activities = context.packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY)
        return activities.size > 0
    }
}
