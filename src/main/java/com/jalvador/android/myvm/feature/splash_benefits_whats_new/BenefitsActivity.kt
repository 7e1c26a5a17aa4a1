/*
 * Runs the onboarding screen: a four-page pager with a splash page and three benefit pages, or,
 * when a sign-in token is already stored, starts MainActivity and finishes. onCreate sizes the
 * parallax layers, small ovals and white oval from the screen metrics. A page-change listener then
 * moves these layers with the swipe offset and drives the sign-in footer, the page-indicator radio
 * buttons, analytics events and the fragment callbacks, reaching the fragments through the
 * adapter's cache. Sign-in opens the login page in a Custom Tab, through the service connection
 * when it is bound (bound in onResume, unbound in onStop), and otherwise falls back to a browser.
 * A local broadcast closes the screen.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import sdk.analytics.lifecycle.LifecycleLogger
import com.google.android.gms.common.GoogleApiAvailability
import com.jalvador.android.myvm.feature.main_activity.CustomTabsLauncher
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.ServiceStateListener
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.DrawableBitmaps
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class BenefitsActivity : AppCompatActivity(), BackgroundHeightListener, ServiceStateListener {

    private var viewPager: ViewPager? = null
    /**
     * Used as the adapter and also called directly by the listener, onHeightChanged and
     * onPageScrollStateChanged to reach the live fragment for a page.
     */
    private var pagerAdapter: BenefitsPagerAdapter? = null

    /**
     * True while the Custom Tabs service connection is bound. It is set by onResume and
     * onServiceStateChanged and cleared in onStop, and launchSignIn uses it to choose between the
     * connection and a freshly built intent.
     */
    private var serviceBound = false
    private lateinit var customTabsConnection: CustomTabsLauncher
    /**
     * Only the not-signed-in path registers closeReceiver, so onDestroy checks this before
     * unregistering; unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private var receiverRegistered = false

    private var signInLayout: LinearLayout? = null
    private var pipLayout: RadioGroup? = null
    private var parallaxLayout: FrameLayout? = null
    private var smallOvalsLayout: FrameLayout? = null
    private var whiteOval: ImageView? = null

    /**
     * Set to 3.5 screen widths in onCreate; the overflow beyond the pager width drives how far
     * each parallax layer slides.
     */
    private var parallaxWidth = 0f
    /**
     * Resting translationX of each small oval, one per child of smallOvalsLayout, used when a
     * previous page's oval slides away.
     */
    private var ovalOffsets: FloatArray? = null

    /**
     * Set in onCreate to 2 minus screenWidth divided by (|width*SIN_TILT| + |height*COS_TILT|).
     * With a width of 1080 and a denominator of 2000, scale is 2 - 0.54 = 1.46, so the white oval
     * is 1576 px wide. It also multiplies the white oval's drag on page 0.
     */
    private var scale: Float = 0.toFloat()
    /**
     * These arrays are indexed both by small-oval child index and by page position. Both the width
     * and the height ratios multiply the screen width, not the height.
     */
    private val ovalHeightRatios = floatArrayOf(0.8f, 0.8f, 0.7f)
    private val ovalWidthRatios = floatArrayOf(0.95f, 1.15f, 0.8f)
    private val ovalTranslateRatios = floatArrayOf(0.6f, 0.75f, 0.5f)
    /**
     * The fraction of the swiped pixels that each small oval moves, which gives each layer its own
     * parallax speed.
     */
    private val parallaxRatios = floatArrayOf(0.475f, 1.35f, 0.2f)

    /**
     * Adds a position-indexed cache so that getItem, when called from outside the pager, returns
     * the same fragment instance the pager shows. Page 0 is the splash page, and pages 1 to 3 are
     * benefit pages.
     */
    private inner class BenefitsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragmentCache = SparseArrayCompat<Fragment>(NUM_FRAGMENTS_TO_CACHE)

        // On a cache miss this creates the fragment and stores it, so repeated calls from the
        // listener do not create duplicates.
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = fragmentCache.get(position)
            if (fragment == null) {
                if (position == 0) {
                    fragment = SplashFragment.newInstance()
                } else {
                    fragment = BenefitFragment.newInstance(position)
                }
                fragmentCache.put(position, fragment)
            }

            return fragment
        }

        // FragmentPagerAdapter reuses an existing fragment found by tag, for example after state
        // restore, without calling getItem. Overwriting the cache here keeps it pointing at the
        // attached instance.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache.put(position, fragment)
            return fragment
        }

        // Must agree with NUM_FRAGMENTS, which bounds the listener's page checks and the offscreen
        // page limit.
        override fun getCount(): Int {
            return 4
        }
    }

    /**
     * Finishes this screen when the CLOSE_BENEFITS action is broadcast.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customTabsConnection = CustomTabsLauncher(applicationContext, this)
        AnalyticsTracker.collectLoginAttributes(applicationContext)

        LifecycleLogger.setup(applicationContext)

        if (resources != null) {
            AnalyticsTracker.trackPageView(applicationContext, getString(R.string.track_splash))
        }

        // If the user is already signed in - go to the main screen
        val token = PreferencesHelper.getString(applicationContext, "OAUTH_TOKEN")
        // Both a null token and an empty token count as signed out.
        if (token != null && "" != token) {
            receiverRegistered = false
            val intent = Intent(this@BenefitsActivity, MainActivity::class.java)
            startActivity(intent)
            // finish() does not return from onCreate, so the layout and pager setup below still
            // runs on this path.
            finish()
        }
        // Open the Benefits activity otherwise
        else {
            val closeFilter = IntentFilter().apply {
                addAction("com.jalvador.mmo.myvm.CLOSE_BENEFITS.prod")
            }
            // RECEIVER_NOT_EXPORTED means only broadcasts from this app's own package reach the
            // receiver.
            registerReceiver(closeReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true

            PreferencesHelper.setWhatsNewVersion(applicationContext)
        }
        setContentView(R.layout.activity_benefits)

        // Prompts the user to install or update Google Play services when they are missing or out
        // of date.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        viewPager = findViewById<ViewPager>(R.id.benefits_pager)

        // Pre-create the Fragments for each page
        viewPager?.offscreenPageLimit = NUM_FRAGMENTS

        // Scale applied to the white oval width
        scale = 1 - displayMetrics.widthPixels / (Math.abs(displayMetrics.widthPixels * SIN_TILT) + Math.abs(displayMetrics.heightPixels * COS_TILT)) + 1

        signInLayout = findViewById<LinearLayout>(R.id.signin_layout)
        pipLayout = findViewById<RadioGroup>(R.id.pip_layout)
        (pipLayout?.getChildAt(0) as RadioButton).isChecked = true

        parallaxLayout = findViewById<FrameLayout>(R.id.parallax_layout)
        smallOvalsLayout = findViewById<FrameLayout>(R.id.small_ovals_layout)
        whiteOval = findViewById<ImageView>(R.id.white_oval)

        // Adjust the white oval layout
        var layoutParams = FrameLayout.LayoutParams((displayMetrics.widthPixels * scale).toInt(), displayMetrics.heightPixels)
        // The oval is as tall as the screen, scaled in width, and pushed down by 40% of the screen
        // height, so only its upper part shows.
        whiteOval?.translationY = displayMetrics.heightPixels * 0.4f
        whiteOval?.layoutParams = layoutParams
        whiteOval?.animation = AnimationUtils.loadAnimation(applicationContext, R.anim.benefit_white_oval)

        // Slide the parallax layer off to one side and set the width
        parallaxWidth = displayMetrics.widthPixels * 3.5f
        // The original top margin is copied into the new params. One LayoutParams instance is
        // shared by every parallax child. Each child starts one screen width to the right, which
        // places it off-screen until its page scrolls.
        val parallaxParams = parallaxLayout?.layoutParams as FrameLayout.LayoutParams
        layoutParams = FrameLayout.LayoutParams(
                parallaxWidth.toInt(),
                displayMetrics.heightPixels)
        layoutParams.topMargin = parallaxParams.topMargin
        if (parallaxLayout?.childCount != null) {
            for (i in 0 until parallaxLayout?.childCount!!) {
                val child = parallaxLayout?.getChildAt(i)
                child?.translationX = displayMetrics.widthPixels.toFloat()
                child?.layoutParams = layoutParams
            }
        }

        // Set the size and position of the small ovals using the screen dimension ratios
        if (smallOvalsLayout?.childCount != null) {
            // Example for oval 1 on a 1080 px wide screen: it is 1242 x 864, with translationX
            // -1242 and translationY -1080*0.75*0.8 = -648. Its stored offset is -1242 + 1.35*1080
            // = 216.
            ovalOffsets = FloatArray(smallOvalsLayout?.childCount!!)
            for (i in 0 until smallOvalsLayout?.childCount!!) {
                val oval = smallOvalsLayout?.getChildAt(i)
                layoutParams = FrameLayout.LayoutParams(
                        (displayMetrics.widthPixels * ovalWidthRatios[i]).toInt(),
                        (displayMetrics.widthPixels * ovalHeightRatios[i]).toInt())

                oval?.translationX = -displayMetrics.widthPixels * ovalWidthRatios[i]
                oval?.translationY = -displayMetrics.widthPixels * ovalTranslateRatios[i] * ovalHeightRatios[i]
                oval?.layoutParams = layoutParams

                if (oval != null) {
                    ovalOffsets?.set(i, oval.translationX + parallaxRatios[i] * displayMetrics.widthPixels)
                }
            }
        }

        // Set up page change listener
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Computed lazily on the first real scroll because the pager's width is 0 before
            // layout.
            private var pageWidthRatio = 0f
            private var currentPage: Int = 0
            // previousPage only picks the forward or backward analytics event, while currentPage
            // tells the footer logic whether the user is leaving page 0.
            private var previousPage: Int = 0

            // The current page is told it is scrolling (true). The next page is told only once the
            // current page reports its canvas ready (false). Then the status bar colour is
            // updated, and while the offset is positive the layers move.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val current = pagerAdapter?.getItem(position)
                if (current is BenefitsPageCallback) {
                    (current as BenefitsPageCallback).onPageScrolled(position, positionOffset, true)
                }

                // The next fragment is fetched only when one exists, that is, below the last
                // index.
                if (position < NUM_FRAGMENTS) {
                    val next = if (position < NUM_FRAGMENTS - 1) pagerAdapter?.getItem(position + 1) else null
                    val viewReady = (current as BenefitsPageCallback).isCanvasReady()

                    // Notify the next fragment once the current one is ready
                    if (next is BenefitsPageCallback && viewReady) {
                        (next as BenefitsPageCallback).onPageScrolled(position, positionOffset, false)
                    }

                    // Update the status bar colour for the current fragment
                    if (current is BenefitFragment) {
                        current.updateStatusBarColor(position)
                    } else if (current is SplashFragment) {
                        current.applyStatusBarColor()
                    }
                }

                // Parallax child N belongs to page N. Nothing moves when the page has no layer, or
                // at rest when the offset is 0.
                var l: View? = parallaxLayout?.getChildAt(position)
                if (l != null) {
                    if (positionOffsetPixels > 0) {
                        val viewPager = this@BenefitsActivity.viewPager

                        // Swipe the small oval layer
                        val overlay = smallOvalsLayout?.getChildAt(position)
                        if (overlay != null && viewPager != null) {
                            // The oval starts from its initial translation of -width*widthRatio
                            // and moves right by parallaxRatio times the swiped pixels.
                            overlay.translationX = -viewPager.width * ovalWidthRatios[position] + positionOffsetPixels * parallaxRatios[position]
                        }

                        // Slide the parallax layer horizontally
                        if (pageWidthRatio == 0f) {
                            pageWidthRatio = computePageWidthRatio()
                        }
                        // With width 1080 and a ratio of 2.5, the layer sits at 1350 and moves
                        // left 2.5 px per swiped pixel, so a full 1080 px swipe brings it to
                        // -1350.
                        l.translationX = if (viewPager != null) (parallaxWidth - viewPager.width) / 2 - positionOffsetPixels * pageWidthRatio else 0f

                        // Slide the previous layout off to the left
                        if (position > 0) {
                            l = smallOvalsLayout?.getChildAt(position - 1)
                            if (l != null && ovalOffsets != null) {
                                // The previous page's oval moves left from its stored resting
                                // offset at its own parallax speed.
                                l.translationX = ovalOffsets!![position - 1] - positionOffsetPixels * parallaxRatios[position - 1]
                            }
                            l = parallaxLayout?.getChildAt(position - 1)
                            if (l != null && viewPager != null) {
                                // The previous layer starts at -1350 for a 1080 px screen and
                                // keeps moving left at the same rate as the current layer.
                                l.translationX = -(parallaxWidth - viewPager.width) / 2 - positionOffsetPixels.toFloat() * pageWidthRatio
                            }
                        } else if (position == 0 && positionOffsetPixels > 0) {
                            // Only on the splash page does the white oval follow the swipe, moving
                            // scale times the swiped pixels.
                            whiteOval?.translationX = positionOffsetPixels * scale
                        }
                    }
                }
            }

            // Logs the swipe direction, moves the sign-in footer, checks the matching indicator
            // radio button and logs a per-benefit page view for pages 1 to 3.
            override fun onPageSelected(position: Int) {
                if (previousPage < position) {
                    AnalyticsTracker.trackPageView(applicationContext, applicationContext.getString(R.string.track_swipe_forward))
                } else {
                    AnalyticsTracker.trackPageView(applicationContext, applicationContext.getString(R.string.track_swipe_backward))
                }
                previousPage = position

                if (position == 0) {
                    // Returning to the splash page slides the footer down by its own height over
                    // 300 ms and hides it when the animation ends.
                    val animator = signInLayout?.animate()
                            ?.translationY(resources.getDimensionPixelSize(R.dimen.sign_in_footer_height).toFloat())
                            ?.setDuration(300)
                    if (animator != null) {
                        animator.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                signInLayout?.visibility = View.INVISIBLE
                                // The listener is removed so that a later animation on the same
                                // view cannot trigger this hide.
                                animator.setListener(null)
                            }
                        })
                    }
                } else if (currentPage == 0 && position != 0) {
                    // Only animate if it was off the screen
                    if (signInLayout == null ||
                            (signInLayout != null && signInLayout!!.visibility != View.VISIBLE)) {
                        // Leaving the splash page slides the footer back up with an overshoot, but
                        // only when it is not already visible.
                        signInLayout?.animate()
                                ?.translationY(0f)
                                ?.setDuration(300)
                                ?.setInterpolator(OvershootInterpolator())
                                ?.start()
                        signInLayout?.visibility = View.VISIBLE
                    }
                }

                (pipLayout?.getChildAt(position) as RadioButton).isChecked = true
                // Updated after the footer logic, which needs the page being left.
                currentPage = position
                if (position != 0 && resources != null) {
                    // Looks up a string resource by name, built as the track_benefit_ text plus
                    // the position. A resource with that name must exist for pages 1 to 3, because
                    // getIdentifier returns 0 when none matches.
                    val screenId = resources.getIdentifier(
                            getString(R.string.track_benefit_) + position,
                            getString(R.string.string),
                            packageName)
                    AnalyticsTracker.trackPageView(applicationContext, getString(screenId))
                }
            }

            // When scrolling settles, the page after the current one is told it is at offset 0, as
            // a non-current page.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    val currentItem = viewPager?.currentItem
                    if (currentItem != null) {
                        if (currentItem < (viewPager?.childCount?.minus(1) ?: 0)) {
                            val nextPage = pagerAdapter?.getItem(currentItem + 1)
                            if (nextPage is BenefitsPageCallback) {
                                (nextPage as BenefitsPageCallback).onPageScrolled(currentItem + 1, 0f, false)
                            }
                        }
                    }
                }
            }

            /**
             * @return The ratio of the parallax overflow to the viewpager width
             */
            private fun computePageWidthRatio(): Float {
                // For a parallaxWidth of 3780 and a pager width of 1080, this gives
                // (3780-1080)/1080 = 2.5.
                val viewPager = viewPager
                return if (viewPager != null) {
                    (parallaxWidth - viewPager.width) / viewPager.width
                } else {
                    0f
                }
            }
        })

        val fragmentManager = supportFragmentManager
        // The adapter is attached after the listener, so the listener's pagerAdapter lookups are
        // made against this instance.
        pagerAdapter = BenefitsPagerAdapter(fragmentManager)
        viewPager?.adapter = pagerAdapter

    }

    /**
     * Passes the height on to the first benefit page (position 1) through the adapter cache.
     */
    override fun onHeightChanged(height: Float) {
        val nextPage = pagerAdapter?.getItem(1) as BenefitsPageCallback?
        nextPage?.setStartDrawingHeight(height)
    }

    /**
     * Called by CustomTabsLauncher as its service connection state changes.
     */
    override fun onServiceStateChanged(state: Boolean) {
        serviceBound = state
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only when no token was found in onCreate.
        if (receiverRegistered) {
            unregisterReceiver(closeReceiver)
        }
    }

    override fun onPause() {
        super.onPause()
        if ("prod" != "stubs") {
            LifecycleLogger.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if ("prod" != "stubs") {
            LifecycleLogger.resume(this, AnalyticsTracker.buildBaseParams(this))
        }

        // The result is true when the bind request succeeded. Connection callbacks later update
        // serviceBound through onServiceStateChanged.
        serviceBound = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection)
    }

    override fun onStop() {
        super.onStop()
        if (serviceBound) {
            // Unbound here and bound again in the next onResume, so each foreground period gets a
            // fresh connection.
            unbindService(customTabsConnection)
            serviceBound = false
        }
    }

    /**
     * Sets the window background colour and shows the page indicator.
     */
    override fun onReady() {
        val window = window
        window.decorView.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.myvm_red))
        pipLayout?.visibility = View.VISIBLE
    }

    /**
     * Tracks an event whose resource name is built from the track_benefit text, the current page
     * index and the _register suffix. That resource must exist for every page index, including 0.
     * The register URL is then opened in a browser.
     */
    fun onClickRegister(view: View) {
        val currentItem = viewPager?.currentItem
        val trackingResId = resources.getIdentifier(
                getString(R.string.track_benefit) + currentItem + getString(R.string._register),
                getString(R.string.string),
                packageName)

        AnalyticsTracker.trackPageView(applicationContext, getString(trackingResId))
        IntentHelper.openBrowser(this, getString(R.string.register_url))
    }

    fun onClickSignIn(view: View) {
        val currentItem = viewPager?.currentItem
        val trackingResId = resources.getIdentifier(
                getString(R.string.track_benefit) + currentItem + getString(R.string._signin),
                getString(R.string.string),
                packageName)

        AnalyticsTracker.trackPageView(applicationContext, getString(trackingResId))
        launchSignIn()
    }

    /**
     * Tries three routes in order: the bound service connection, a locally built Custom Tabs
     * intent, and an external browser when Custom Tabs is not supported.
     */
    private fun launchSignIn() {
        AnalyticsTracker.trackPageView(applicationContext, getString(R.string.track_signin))

        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {

            if (serviceBound) {
                customTabsConnection.openLoginPage()
            } else {
                val bitmap = DrawableBitmaps.loadBitmap(applicationContext, R.drawable.ic_arrow_back_black_24dp)
                // The intent is built only when the close-icon bitmap loads. When it does not,
                // customTabsIntent is null and no page opens.
                val customTabsIntent: CustomTabsIntent? = if (bitmap != null) {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ContextCompat.getColor(applicationContext, android.R.color.white))
                    builder.setStartAnimations(applicationContext, R.anim.fade_in, R.anim.fade_out)
                    builder.setExitAnimations(applicationContext, R.anim.fade_in, R.anim.fade_out)
                    builder.setShowTitle(true)
                    builder.setCloseButtonIcon(bitmap)
                    builder.build()
                } else {
                    null
                }

                customTabsIntent?.let {
                    // NO_HISTORY keeps the login tab out of the back stack once the user leaves
                    // it.
                    customTabsIntent?.intent?.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    customTabsIntent?.launchUrl(this@BenefitsActivity, Uri.parse(applicationContext.getString(R.string.login_page_url)))
                }
            }
        } else {
            // Fall back to an external browser
            IntentHelper.openBrowser(this, getString(R.string.login_page_url))
        }
    }

    companion object {

        /**
         * Used as the offscreen page limit so that all four pages stay alive, which the listener
         * relies on when it fetches neighbouring fragments.
         */
        private val NUM_FRAGMENTS = 4
        private val NUM_FRAGMENTS_TO_CACHE = NUM_FRAGMENTS

        /**
         * Used only in the scale formula, which takes absolute values of both products.
         */
        private val SIN_TILT = Math.sin(25.0).toFloat()
        private val COS_TILT = Math.cos(25.0).toFloat()
    }
}
