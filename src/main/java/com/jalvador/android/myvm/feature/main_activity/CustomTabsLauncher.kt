/*
 * Acts as a Custom Tabs service connection that keeps the client and one session, and opens URLs
 * in styled custom tabs. On connect it warms up the browser, creates the session and hints the
 * login page; connect and disconnect are reported to a weakly held listener. Each opener resolves
 * a URL and builds an intent through buildIntent with a toolbar colour and close icon, launching
 * it on the listener cast to an Activity when asked. Intents built before the service connects use
 * a null session.
 */
package com.jalvador.android.myvm.feature.main_activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import com.jalvador.android.myvm.util.DrawableBitmaps
import com.jalvador.myvm.R
import java.lang.ref.WeakReference

class CustomTabsLauncher(
    context: Context?,
    activity: ServiceStateListener
) : CustomTabsServiceConnection() {
    private val mContext: Context? = context

    /**
     * [onCustomTabsServiceConnected] passes in an instance of [CustomTabsClient]
     * which we will need to retain to create a [CustomTabsSession].
     */
    private var client: CustomTabsClient? = null

    private var session: CustomTabsSession? = null

    /**
     * Both back-arrow bitmaps are made once here and reused by buildIntent, while any other icon
     * is converted on each call.
     */
    private val whiteIcon: Bitmap? = if (context != null) DrawableBitmaps.drawableResourceToBitmap(context, R.drawable.ic_arrow_back_white_24dp) else null
    private val blackIcon: Bitmap? = if (context != null) DrawableBitmaps.drawableResourceToBitmap(context, R.drawable.ic_arrow_back_black_24dp) else null

    /**
     * Held weakly so this connection does not keep the listener alive; buildIntent also casts it
     * to the Activity that launches tabs.
     */
    private val activityRef: WeakReference<ServiceStateListener> = WeakReference<ServiceStateListener>(activity)

    /**
     * Creates a new [CustomTabsSession] if the client is connected.
     *
     * @return The [CustomTabsSession] to use, or null.
     */
    private fun createSession(): CustomTabsSession? {
        // Returns null until onCustomTabsServiceConnected has stored a client.
        return if (client != null) client!!.newSession(CustomTabsCallbackImpl()) else null
    }

    internal class CustomTabsCallbackImpl : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            super.onNavigationEvent(navigationEvent, extras)
        }

    }

    /**
     * Invoked when the custom tabs service is connected.
     *
     * @param name The component name.
     * @param client An instance of [CustomTabsClient].
     */
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        this.client = client
        if (!isActivityGone(activityRef)){
            activityRef.get()?.onServiceStateChanged(true)
        }
        // Warming up lets the browser start before the first launch.
        client.warmup(0)
        session = createSession()

        if (mContext != null && session != null) {
            // Hints the login page so the browser can prepare it; the nulls pass no extras and no
            // other likely URLs.
            session?.mayLaunchUrl(Uri.parse(mContext.getString(R.string.login_page_url)), null, null)
        }

    }

    /**
     * Invoked when the custom tabs service is disconnected.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        // Client and session stay set after a disconnect; only the listener is told.
        if (!isActivityGone(activityRef)){
            activityRef.get()?.onServiceStateChanged(false)
        }
    }

    fun launchUrl(url: String) {
        buildIntent(url, R.color.oval_purple, R.drawable.ic_close_24px, true)
    }

    private fun isActivityGone(reference: WeakReference<ServiceStateListener>?): Boolean {
        val activity = reference?.get()
        return activity == null
    }

    fun launchSignIn(activity: Activity) {
        // showIntent is false, so the URL resolved from R.string.sign_in is never launched; the
        // tab opens the login page on the passed Activity instead.
        val customTabsIntent  = buildIntentFromResId(R.string.sign_in, R.color.white, R.drawable.ic_close_24px_black, false)
        if (mContext != null && customTabsIntent != null) {
            customTabsIntent.launchUrl(activity, Uri.parse(mContext.getString(R.string.login_page_url)))
        }
    }

    fun openLoginPage() {
        // The black back arrow matches a cached bitmap, so no conversion happens here.
        buildIntentFromResId(R.string.login_page_url, R.color.white, R.drawable.ic_arrow_back_black_24dp,true)
    }

    fun openBookEngineerPage() {
        buildIntentFromResId(R.string.contact_us_book_engineer_url, R.color.oval_purple, R.drawable.ic_close_24px,  true)
    }

    fun launchResourceUrl(stringRes: Int, themeColor: Int, iconRes: Int) {
        buildIntentFromResId(stringRes, themeColor, iconRes, true)
    }

    fun openCommunityPage() {
        buildIntentFromResId(R.string.community_url, R.color.oval_purple,R.drawable.ic_close_24px,  true)
    }

    fun openMyBillPage() {
        buildIntentFromResId(R.string.mybill_web_url, R.color.oval_purple, R.drawable.ic_close_24px,  true)
    }

    fun launchUrlWithStyle(url: String, themeColor: Int, iconRes: Int) {
        buildIntent(url, themeColor, iconRes, true)
    }

    private fun buildIntentFromResId(stringRes: Int, themeColor: Int, iconRes: Int, showIntent: Boolean) : CustomTabsIntent? {
        // Returns null only when there is no context.
        return if (mContext != null) {
            val url = mContext.getString(stringRes)
            buildIntent(url, themeColor, iconRes, showIntent)
        } else {
            null
        }
    }


    private fun buildIntent(url: String, themeColor: Int, iconRes: Int, showIntent: Boolean) : CustomTabsIntent {
        if (mContext != null) {
            // For example, ic_arrow_back_white_24dp takes the cached whiteIcon, while
            // ic_close_24px is converted from the resource now.
            val icon = when (iconRes) {
                R.drawable.ic_arrow_back_white_24dp -> whiteIcon
                R.drawable.ic_arrow_back_black_24dp -> blackIcon
                else -> DrawableBitmaps.drawableResourceToBitmap(mContext, iconRes)
            }

            val builder = CustomTabsIntent.Builder(session)
            builder.setToolbarColor(ContextCompat.getColor(mContext, themeColor))

            builder.setStartAnimations(mContext, R.anim.fade_in, R.anim.fade_out)
            builder.setExitAnimations(mContext, R.anim.fade_in, R.anim.fade_out)
            builder.setShowTitle(true)
            // The close icon must resolve to a bitmap, since a null one makes !! throw.
            builder.setCloseButtonIcon(icon!!)

            val customTabsIntent = builder.build()
            // Assigning flags replaces any others, and NO_HISTORY keeps the tab out of the back
            // stack once the user leaves it.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // Launches only when the listener is still alive and showIntent is set; the listener
            // must be an Activity or the cast throws.
            if (!isActivityGone(activityRef) && showIntent) {
                customTabsIntent.launchUrl(activityRef.get() as Activity, Uri.parse(url))
            }
            return customTabsIntent
        }
        // Without a context it returns an unstyled intent and launches nothing.
        return  CustomTabsIntent.Builder(session).build()
    }


    /**
     * Use this method to check if Chrome provides Custom Tabs on this device
     * or not
     *  @param context [Context]
     */
    companion object {
        /**
         * Checks only Chrome's package for a service that answers the Custom Tabs action, so other
         * browsers report false.
         */
        fun isCustomTabsSupported(context: Context): Boolean {
            val chromeIntent = Intent("android.support.customtabs.action.CustomTabsService")
            chromeIntent.setPackage("com.android.chrome")
            val activityList = context.packageManager.queryIntentServices(chromeIntent, 0)
            return activityList != null && !activityList.isEmpty()
        }
    }
}
