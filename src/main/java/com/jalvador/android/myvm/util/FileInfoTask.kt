/*
 * Runs on an AsyncTask background thread to choose a local file name for a PDF URL. It connects to
 * the first URL given and takes the name from the Content-Disposition header. Otherwise it builds
 * one from PdfTools.passedDate or the current time. PdfTools blocks on the result with get().
 */
package com.jalvador.android.myvm.util

import android.os.AsyncTask
import sdk.crash.reporting.CrashReporter
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class FileInfoTask : AsyncTask<String, Int, String>() {
    override fun doInBackground(vararg urls: String): String? {
        var c: HttpURLConnection? = null
        try {
            val url = URL(urls[0])
            c = url.openConnection() as HttpURLConnection
            c.connect()
            c.instanceFollowRedirects = false
            if (c.getHeaderField("Content-Disposition") != null) {
                val contentHeader = c.getHeaderField("Content-Disposition")
                // Example: `attachment; filename="bill 1.pdf"` splits into `attachment; ` and
                // `"bill 1.pdf"`; quotes are removed and the result is trimmed to bill 1.pdf. With
                // no filename= part, getOrElse yields "". File(...).name keeps only the last path
                // segment, so a/b.pdf becomes b.pdf.
                val headerFileName = File(
                    contentHeader.split("filename=".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
                        .replace("filename=", "")
                        .replace("\"", "")
                        .trim { it <= ' ' }
                ).name
                // Empty, "." and ".." names are rejected, so those fall through to the generated
                // name.
                if (headerFileName.isNotEmpty() && headerFileName != "." && headerFileName != "..") {
                    return headerFileName
                }
            }
            if (PdfTools.passedDate != null)
                // Example: with passedDate "March" the name is "VM Bill-March.pdf".
                return "VM Bill-" + PdfTools.passedDate + ".pdf"
            else {
                return "VM Bill-" + System.currentTimeMillis() + ".pdf"
            }
        } catch (e: IOException) {
            // After logging, control reaches the null return, which PdfTools turns into an empty
            // name and stops.
            CrashReporter.logException(e)
        } finally {
            // Runs on every path, including the early returns inside try.
            c?.disconnect()
        }

        return null
    }
}
