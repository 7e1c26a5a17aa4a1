package com.jalvador.android.myvm.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.feature.rate_app.RatingActivity
import com.jalvador.myvm.R
import java.net.URISyntaxException

/**
 * Contains the helper methods for launching or broadcasting activities or switching
 * between activities to/from each other.
 */
@Suppress("WeakerAccess", "unused")
object IntentHelper {

    /**
     * Does nothing if the activity or URL is null. First tries a PDF viewer. If none is found, it
     * reopens the URL as a browsable intent URI. If that also has no handler, it shows a dialog.
     */
    fun openPdf(activity: Activity?, pdfUrl: String?) {
        if (activity != null && pdfUrl != null) {
            try {
                val pdfIntent = Intent(Intent.ACTION_VIEW)
                pdfIntent.setDataAndType(Uri.parse(pdfUrl), activity.getString(R.string.type_application_pdf))
                activity.startActivity(pdfIntent)
            } catch (e: ActivityNotFoundException) {
                try {
                    val intent = Intent.parseUri(pdfUrl, Intent.URI_INTENT_SCHEME)
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)

                    activity.startActivity(intent)
                } catch (e1: URISyntaxException) {
                    // A malformed intent URI goes only to CrashReporter.logException, and no
                    // dialog is shown.
                    CrashReporter.logException(e1)
                } catch (e2: ActivityNotFoundException) {
                    //show the popups to inform the user that there are no apps installed to show the pdf
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle(R.string.no_pdf_dialog_title)
                    dialogBuilder.setMessage(R.string.no_pdf_dialog_body)
                    dialogBuilder.setCancelable(true)
                    dialogBuilder.setPositiveButton(android.R.string.ok, PdfDialogCancelListener)
                    dialogBuilder.show()
                }

            }

        }
    }

    /**
     * Does nothing on null input. ACTION_DIAL opens the dialer with "tel:" plus dialUri as given,
     * without placing the call.
     */
    fun dialPhone(activity: Activity?, dialUri: String?) {
        if (activity != null && dialUri != null) {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse("tel:" + dialUri)
            activity.startActivity(dialIntent)
        }
    }

    fun openBrowser(activity: Activity?, url: String?) {
        if (activity != null && url != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            //check if there is an app available to handle this intent
            if (intent.resolveActivity(activity.packageManager) != null) {
                // Only the login page URL carries the browser application id extra, so a browser
                // that honours it can reuse one tab for this app.
                if (url == activity.getString(R.string.login_page_url)) {
                    intent.putExtra("com.android.browser.application_id", activity.packageName)
                }
                activity.startActivity(intent)
            } else {
                //show the popups to inform the user that there are no apps installed to show the page
                val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                dialogBuilder.setTitle(R.string.no_browser_dialog_title)
                dialogBuilder.setMessage(R.string.no_browser_dialog_body)
                dialogBuilder.setCancelable(true)
                dialogBuilder.setPositiveButton(android.R.string.ok, BrowserDialogCancelListener)
                dialogBuilder.show()
            }
        }
    }

    /**
     * Sends the broadcast with an action asking the benefits screen to close.
     *
     * @param context the context from which the intent is sent
     */
    fun sendCloseBenefitsBroadcast(context: Context) {
        val broadcastIntent = Intent()
        // Receivers must register for exactly this action string.
        broadcastIntent.action = "com.jalvador.mmo.myvm.CLOSE_BENEFITS.prod"
        context.sendBroadcast(broadcastIntent)
    }

    /**
     * From API 24 on, sends the intent explicitly to each receiver that matches it;
     * on older versions the intent is broadcast as it is.
     */
    fun broadcastToReceivers(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val explicitIntent = Intent(intent)
            val receivers = context.packageManager.queryBroadcastReceivers(explicitIntent, 0)
            for (resolveInfo in receivers) {
                // One Intent copy is reused, and each pass overwrites its component before
                // sending. Matching receivers in other packages are included, because the query is
                // not limited to this package.
                explicitIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                context.sendBroadcast(explicitIntent)
            }
        } else {
            //send the broadcast within the application context
            context.sendBroadcast(intent)
        }
    }

    /**
     * Creates a rating Intent and starts the defined activity
     *
     *  @param context - The context from which to open the activity
     */
    fun openRating(context: Context, commingFrom: String) {
        // The context should be an Activity, because FLAG_ACTIVITY_NEW_TASK is not added. The
        // caller's page name is passed under "medallia_tracking_page".
        context.startActivity(
            Intent(context, RatingActivity::class.java)
                .putExtra("medallia_tracking_page", commingFrom)
        )
    }
}
