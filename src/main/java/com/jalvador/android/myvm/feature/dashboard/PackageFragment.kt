/*
 * Shows the customer's TV, phone and broadband packages as a three-stop carousel above a frame
 * holding one web view per product. Observers on activity-scoped view models decide the state:
 * they build the carousel and load product pages when dashboard data arrives, or they show retry,
 * error or offline states. Carousel positions run TV, phone, broadband, but the detail frame's
 * children run TV, broadband, phone, so each settle maps one index to the other before
 * cross-fading pages and checking pips. Visibility callbacks drive deferred loading, the pending
 * retry check and a 30-second rating countdown. A ten-minute window allows only one
 * pull-to-refresh load.
 */
package com.jalvador.android.myvm.feature.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout


import com.jalvador.android.carouselview.CarouselView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.IconTitleBinding
import com.jalvador.android.myvm.databinding.PackagesBinding
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.android.myvm.util.ViewAnimations
import com.jalvador.android.myvm.views.ErrorDialog
import com.jalvador.myvm.R

class PackageFragment : Fragment(), RefreshListener, SwipeRefreshLayout.OnRefreshListener, MarkerListener {

    /**
     * Activity-scoped view model that holds the per-product details, the spinner and refreshing
     * flags, and the live data observed in onCreate.
     */
    private var productsViewModel: DashboardViewModel? = null

    /**
     * Activity-scoped view model whose dashboardResponse and busy flag gate carousel building and
     * whose resetNotification starts a reload.
     */
    private var packageViewModel: HomeViewModel?=null
    private var mainViewModel: MainViewModel? = null

    /**
     * Created lazily in setUserVisibleHint, so onResume and onStop act on it only after the first
     * visibility call.
     */
    private var rateAppTimer: CountDownTimer? = null

    private var tvBinding: IconTitleBinding? = null

    private var broadbandBinding: IconTitleBinding? = null
    private var phoneBinding: IconTitleBinding? = null

    /**
     * Set when a retry dialog was due while the fragment was hidden; cleared when the check is
     * replayed, when a carousel is built, or when the dashboard error live data reports true.
     */
    private var pendingCheck: Boolean=false

    private var binding: PackagesBinding? = null


    private var detailsContainer: FrameLayout? = null
    private var carouselView: CarouselView? = null
    private var radioGroup: RadioGroup? = null
    /**
     * Index of the detail-frame child now shown (0 TV, 1 broadband, 2 phone); it is updated only
     * when a cross-fade ends.
     */
    private var previousViewIndex: Int =  0
    /**
     * Last carousel position that settled; it starts at 0, so an early settle on the TV stop is
     * ignored and no page view is tracked for it.
     */
    private var selectedIndex: Int =  0
    /**
     * System short animation duration read in onCreate and passed to every cross-fade.
     */
    private var shortAnimTime: Int = 0


    private var tvWebView: WebView? = null
    private var broadbandWebView: WebView? = null
    private var phoneWebView: WebView? = null

    /**
     * True only after setupCarousel ran with busy false and found details for that product;
     * selectDefaultSlot reads these flags.
     */
    private var tvAvailable: Boolean = false
    private var broadbandAvailable: Boolean = false
    private var phoneAvailable: Boolean = false


    private var appContext: Context? = null
    /**
     * Refresh requests counted since the ten-minute window opened; the second one disables further
     * loads.
     */
    private var refreshCount: Int = 0
    private var refreshTimer: CountDownTimer? =null

    /**
     * True while the refresh window is open; setupViews restarts the timer for a new view when
     * this is still set.
     */
    private var started: Boolean = false

    private var swipeRefreshLayout: SwipeRefreshLayout? = null


    /*Data associated*/

    private var currentUrl: String? = null
    /**
     * Once true, setUserVisibleHint stops rebuilding the carousel; the offline and error states
     * also set it.
     */
    private var dataLoaded: Boolean=false
    private var webViewClient: WebViewClient? = null

    /**
     * Resource flag that decides, after each page finishes, whether the web view's upgrade_layout
     * sibling is shown.
     */
    private var upgradeLinkEnabled: Boolean = false
    /**
     * Lets the default stop be chosen only until the first successful selection, so a user's later
     * choice is not overridden on each visit.
     */
    private var autoSelectSlot: Boolean = true


    /*View models related code*/

    private val loadingObserver = object : Observer<Boolean> {
        // A true emission drops any queued retry check, so no retry dialog appears for it on the
        // next visibility.
        override fun onChanged(b: Boolean?) {
            if (b == true) {
                pendingCheck = false
            }
        }
    }

    /**
     * Any emission, null included, marks main content as ready.
     */
    private val offlineObserver = object : Observer<Boolean?> {
        override fun onChanged(b: Boolean?) {
            signalContentReady()
        }
    }

    /**
     * On a true loading signal the carousel and pages are built, unless the dashboard response is
     * still missing; in that case only the spinner shows and the build waits for a later emission.
     */
    private val productsObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            if (b!=null && b==true) {
                // With no package view model the guard is skipped and the build runs at once.
                if (packageViewModel!=null) {
                    if (packageViewModel?.dashboardResponse==null) {
                        showLoading()
                        return
                    }
                }
                loadProductUrls()
                setupCarousel()
            }
        }
    }


    /**
     * Shared by the package error state and the products error code. 0 opens the retry dialog
     * until three retries have been counted in the session store, then shows the error carousel; 1
     * posts a data error subtitle; 2 opens the offline screen; other values are ignored.
     */
    private val statusObserver = object : Observer<Int> {
        override fun onChanged(n: Int?) {
            if (n != null && n == 0) {

                // Example: with a stored count of 2, the dialog shows once more and the count
                // becomes 3; the next 0 goes to showErrorState.
                var errorCount = SessionStore.getErrorRetries(4)
                if (errorCount < 3){
                    handleLoadResult(true)
                    SessionStore.incrementErrorRetries(4)
                } else {
                    showErrorState()
                }
            } else if (n != null && n == 1) {
                handleLoadResult(false)
            } else if (n != null && n == 2) {
                activity?.let { RequestHelper.openOfflineScreen(it) }
            }
        }
    }

    /**
     * Raises the main view model's content-ready flag.
     */
    private fun signalContentReady() {
        mainViewModel?.mutableContentReady?.value = true
    }


    /**
     * Chooses the carousel stop after a build. A saved stop in preferences wins and is consumed;
     * otherwise the default product is picked once. Without appContext, set in onActivityCreated,
     * neither branch runs.
     */
    private fun restoreSelection() {
        appContext?.let {
            val selection = PreferencesHelper.getString(it, "PACKAGE_CAROUSEL_STOP")
            if (selection != null) {
                restoreSelectionFromPrefs()
            } else if (autoSelectSlot) {
                selectDefaultSlot()
            }
        }
        // A selection jumps the carousel without a settle: the product page and pips follow it here.
        carouselView?.let { it.carouselScrollListener?.onScrollSettled(it.selectedItemPosition) }
        // The help flag is raised on every call, whichever branch ran.
        mainViewModel?.mutableShowHelp?.value = true
    }





    companion object {
        fun newInstance(): PackageFragment {
            return PackageFragment()
        }
    }

    /**
     * Stops the swipe spinner at once; progress then shows through the view model's refreshing
     * flag.
     */
    override fun onRefresh() {
        swipeRefreshLayout?.setRefreshing(false)
        refresh()
    }


    /**
     * Returns the packages scroll view to its top edge.
     */
    fun scrollToTop() {
        binding?.scrollView?.scrollTo(0,0)
    }


    /**
     * Stopping the timer and clearing started and refreshCount means the next refresh after onDestroy
     * opens a fresh window.
     */
    override fun onDestroy() {
        refreshTimer?.cancel()
        started = false
        refreshCount = 0
        super.onDestroy()
    }

    /**
     * Releases the view-bound references and cancels the refresh timer, which setupViews creates
     * again for the next view; started and refreshCount are kept, so an open window carries over.
     */
    override fun onDestroyView() {
        tvBinding=null
        broadbandBinding=null
        phoneBinding=null
        detailsContainer=null
        carouselView=null
        radioGroup=null
        tvWebView=null
        broadbandWebView=null
        phoneWebView=null
        refreshTimer?.cancel()
        refreshTimer=null

        swipeRefreshLayout=null

        // Clears the details in the activity-scoped view model, so they read null until set again.
        productsViewModel?.tvDetails?.set(null)
        productsViewModel?.broadbandDetails?.set(null)
        productsViewModel?.phoneDetails?.set(null)

        webViewClient = null
        super.onDestroyView()
    }


    /**
     * The rating countdown restarts here only when userVisibleHint holds.
     */
    override fun onResume() {
        super.onResume()
        if(userVisibleHint) {
            rateAppTimer?.start()
        }
    }

    /**
     * Pairs with onResume so the rating countdown never runs while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        rateAppTimer?.cancel()
    }

    /**
     * Placeholder carousel used while dashboard data is missing: white icons in TV, phone,
     * broadband order, matching positions 0, 1 and 2 that setupCarousel later uses.
     */
    private fun addDefaultCarouselItems() {
        val res = resources

        val inflater = LayoutInflater.from(context)

        tvBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    setIcon(res.getDrawable(R.drawable.tv_white, context?.theme))
                }
        tvBinding?.setTitle("TV")
        val item = tvBinding?.root
        // Each stop inflates the same layout, so the icon id is renamed per product to keep the
        // ids distinct.
        item?.findViewById<View>(R.id.package_icon)?.id = R.id.tv_id

        carouselView?.addView(tvBinding?.root, R.layout.package_carousel_holder)

        phoneBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    setIcon(res.getDrawable(R.drawable.phone_white, context?.theme))
                }
        val itemFone = phoneBinding?.root
        itemFone?.findViewById<View>(R.id.package_icon)?.id = R.id.phone_id
        phoneBinding?.setTitle("Phone")
        carouselView?.addView(phoneBinding?.root, R.layout.package_carousel_holder)

        broadbandBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    setIcon(res.getDrawable(R.drawable.broadband_white, context?.theme))
                }
        val itemBB = broadbandBinding?.root
        itemBB?.findViewById<View>(R.id.package_icon)?.id = R.id.bb_id

        broadbandBinding?.setTitle("Broadband")
        carouselView?.addView(broadbandBinding?.root, R.layout.package_carousel_holder)

        // The adapter is refreshed once, after all three stops are added.
        carouselView?.refreshAdapter()
    }


    /**
     * Builds the single client shared by all three web views. It drives the spinner, shows the
     * upgrade row, keeps navigation inside the allowed root and swaps in an error layout on
     * failure.
     */
    private fun createWebViewClient(){
        webViewClient = object : WebViewClient() {


            // Only the visible page clears the spinner, so hidden pages finishing in the
            // background leave it as it is.
            override fun onPageFinished(view: WebView, url: String) {
                if (view.visibility == View.VISIBLE) {
                    hideLoading()
                }
                // Assumes the web view sits directly in a LinearLayout; the cast throws otherwise.
                val layout = (view.parent as LinearLayout)
                        .findViewById<View>(R.id.upgrade_layout)

                if (upgradeLinkEnabled) {
                    layout?.visibility = View.VISIBLE
                } else {
                    layout?.visibility = View.GONE
                }
            }

            // Each navigation shows the spinner; a refused URL is stopped and the view steps back
            // to its previous page.
            override fun onPageStarted(view: WebView, url: String, icon: Bitmap?) {
                showLoading()

                if (!isUrlAllowed(url)) {
                    view.stopLoading()
                    view.goBack()
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int,
                                         description: String, failingUrl: String) {
                // When the web view sits in a FrameLayout with more than one child, the child at
                // index 2 is treated as the error layout and shown.
                if ((view.parent is FrameLayout) && (view.parent as FrameLayout)
                                .childCount > 1) {
                    val layout = view.parent as FrameLayout
                    val errorLayout = layout.getChildAt(2)
                    errorLayout.visibility = View.VISIBLE
                }
                // The failed web view is hidden, so a later onPageFinished for it does not clear
                // the spinner.
                view.visibility = View.GONE

                AnalyticsTracker.trackWebViewError(view.context, "PackageFragment",
                        errorCode, description, failingUrl)
            }

            // The request-based callback forwards main-frame errors to the int-code overload so
            // both paths share one handler.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                         rerr: WebResourceError) {
                if (request.isForMainFrame) onReceivedError(view, rerr.errorCode, rerr.description.toString(),
                        request.url.toString())
            }
        }
    }


    /**
     * Chooses broadband first, then TV, then phone, selecting positions 2, 0 or 1 in turn.
     * Example: TV and phone available but not broadband selects position 0. When none is available
     * nothing is selected and autoSelectSlot stays true.
     */
    private fun selectDefaultSlot() {
        when {
            broadbandAvailable -> {
                carouselView?.selectPosition(2, true)
                autoSelectSlot = false
            }
            tvAvailable -> {
                carouselView?.selectPosition(0, true)
                autoSelectSlot = false
            }
            phoneAvailable -> {
                carouselView?.selectPosition(1, true)
                autoSelectSlot = false
            }
        }
    }



    /**
     * Maps the saved value to a carousel position ("C" to 0, "T" to 1, "D" to 2); any other value
     * selects nothing.
     */
    private fun restoreSelectionFromPrefs() {
        val selection = PreferencesHelper.getString(appContext, "PACKAGE_CAROUSEL_STOP")
        selection?.let {
            when (it) {
                "C" -> {
                    carouselView?.selectPosition(0, true)
                    autoSelectSlot = false
                }
                "T" -> {
                    carouselView?.selectPosition(1, true)
                    autoSelectSlot = false
                }
                "D" -> {
                    carouselView?.selectPosition(2, true)
                    autoSelectSlot = false
                }
            }
            // The key is removed whatever its value, so the saved stop applies to one build only.
            appContext?.let { PreferencesHelper.remove(it, "PACKAGE_CAROUSEL_STOP") }
        }
    }

    /**
     * The placeholders are added as phone, broadband, TV, unlike the TV, phone, broadband order
     * used elsewhere. Setting dataLoaded stops setUserVisibleHint from rebuilding over this state.
     */
    private fun showErrorState() {
        val activity = activity
        activity?.runOnUiThread(object : Runnable{
            override fun run() {
                carouselView?.clearItems()
                val res = resources
                val inflater = LayoutInflater.from(context)
                phoneBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
                phoneBinding?.setIcon(res.getDrawable(R.drawable.phone_white, context?.theme))
                carouselView?.addView(phoneBinding?.root,
                    R.layout.package_carousel_holder)

                broadbandBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                broadbandBinding?.setIcon(res.getDrawable(R.drawable.broadband_white, context?.theme))
                carouselView?.addView(broadbandBinding?.root,
                    R.layout.package_carousel_holder)

                tvBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                tvBinding?.setIcon(res.getDrawable(R.drawable.tv_white, context?.theme))
                carouselView?.addView(tvBinding?.root,
                    R.layout.package_carousel_holder)

                mainViewModel?.mutableSubtitle?.value = getString(R.string.sorry_action_failed)
                // Loading is set on the binding while refreshing is cleared, and dataLoaded blocks
                // a later rebuild on becoming visible.
                binding?.setLoading(true)
                hideLoading()
                dataLoaded=true
                pendingCheck=false
            }
        })


    }

    /**
     * Same placeholder rebuild as the error state, posted to the UI thread, but with the offline
     * subtitle.
     */
    private fun showOfflineState() {
        val activity = activity
        activity?.runOnUiThread(object : Runnable{
            override fun run() {
                carouselView?.clearItems()
                val res = resources
                val inflater = LayoutInflater.from(context)
                phoneBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
                phoneBinding?.setIcon(res.getDrawable(R.drawable.phone_white, context?.theme))
                carouselView?.addView(phoneBinding?.root,
                    R.layout.package_carousel_holder)

                broadbandBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                broadbandBinding?.setIcon(res.getDrawable(R.drawable.broadband_white, context?.theme))
                carouselView?.addView(broadbandBinding?.root,
                    R.layout.package_carousel_holder)

                tvBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                tvBinding?.setIcon(res.getDrawable(R.drawable.tv_white, context?.theme))
                carouselView?.addView(tvBinding?.root,
                    R.layout.package_carousel_holder)
                mainViewModel?.mutableSubtitle?.value = getString(R.string.offline_message)
                binding?.setLoading(true)
                hideLoading()
                // With dataLoaded set, a later visible call with network does not rebuild here;
                // only the products observer or a new view does.
                dataLoaded=true
                pendingCheck=false
            }
        })
    }

    /**
     * Points each web view at its product page and installs the carousel settle listener once.
     */
    private fun loadProductUrls() {
        // Several core products share one page, a single product has its own page
        var url=""
        val tvProducts = productsViewModel?.tvDetails?.get()?.coreProducts
        if (tvProducts != null) {
            // Example: two TV core products load the multiple-products URL; one with productID
            // "ab12" loads the package URL followed by "AB12.html"; zero products, null products
            // or a null id leave url empty, and the view keeps its current page.
            if (tvProducts.size > 1) {
                url = getString(R.string.aem_package_multiple_url)
            } else if (tvProducts.size == 1) {
                val productId = tvProducts[0]?.productID
                if (productId != null) {
                    url = getString(R.string.aem_package_url) + productId.uppercase() + ".html"
                }
            }
        }

        // The shared client is attached just before loading, so its callbacks cover this
        // navigation.
        if (url.isNotEmpty()) {
            tvWebView?.webViewClient = webViewClient
            tvWebView?.loadUrl(url)
        }

        url=""
        val broadbandProducts = productsViewModel?.broadbandDetails?.get()?.coreProducts
        if (broadbandProducts != null) {
            if (broadbandProducts.size > 1) {
                url = getString(R.string.aem_package_multiple_url)
            } else if (broadbandProducts.size == 1) {
                val productId = broadbandProducts[0]?.productID
                if (productId != null) {
                    url = getString(R.string.aem_package_url) + productId.uppercase() + ".html"
                }
            }
        }

        if (url.isNotEmpty()) {
            broadbandWebView?.webViewClient = webViewClient
            broadbandWebView?.loadUrl(url)
        }

        url=""
        val phoneProducts = productsViewModel?.phoneDetails?.get()?.coreProducts
        if (phoneProducts != null) {
            if (phoneProducts.size > 1) {
                url = getString(R.string.aem_package_multiple_url)
            } else if (phoneProducts.size == 1) {
                val productId = phoneProducts[0]?.productID
                if (productId != null) {
                    url = getString(R.string.aem_package_url) + productId.uppercase() + ".html"
                }
            }
        }

        if (url.isNotEmpty()) {
            phoneWebView?.webViewClient = webViewClient
            phoneWebView?.loadUrl(url)
        }

        // The null check keeps repeated calls from replacing the listener; it reads fields when it
        // fires, so it keeps working after a rebuild.
        if (carouselView?.carouselScrollListener == null) {
            carouselView?.setCarouselScrollListener(object : CarouselView.CarouselScrollListener {

                override fun onScrollStarted(index: Int) {

                }

                // Runs for user swipes and for the explicit call in restoreSelection. It maps the
                // carousel position to a frame child, cross-fades the pages, checks the matching
                // pip and tracks a page view.
                override fun onScrollSettled(index: Int) {
                    if (index != selectedIndex) {
                        selectedIndex = index
                        var newIndex   = 0
                        // Carousel order is TV, phone, broadband, while the frame order is TV,
                        // broadband, phone. Example: settling on position 1 (phone) shows frame
                        // child 2; position 2 (broadband) shows child 1.
                        when(index) {
                            0 -> newIndex = 0
                            1 -> newIndex = 2
                            2 -> newIndex = 1

                        }

                        // The fade is skipped when the target page is already showing, but
                        // tracking below still runs for the new index.
                        if (detailsContainer != null && previousViewIndex != newIndex) {
                            val fromView   = detailsContainer!!.getChildAt(previousViewIndex)
                            val toView= detailsContainer!!.getChildAt(newIndex)
                            val i= newIndex
                            ViewAnimations.crossFade(fromView, toView,
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)

                                            // The previous page is hidden only when it differs
                                            // from the new one, then the new index becomes
                                            // current, so a fade that lands on the same child
                                            // keeps it visible.
                                            if (detailsContainer != null) {
                                                if (previousViewIndex == i) {
                                                    detailsContainer?.getChildAt(previousViewIndex)
                                                            ?.visibility = View.VISIBLE
                                                } else {
                                                    detailsContainer?.getChildAt(previousViewIndex)
                                                            ?.visibility = View.GONE
                                                }
                                                previousViewIndex=i
                                                var webView = detailsContainer?.getChildAt(previousViewIndex)
                                                // A target page with zero height sets the badge
                                                // count to 2 in the main view model.
                                                if (webView != null && webView.height == 0) {
                                                    mainViewModel?.mutableBadgeCount?.value = 2
                                                }
                                            }
                                        }
                                    }, object : AnimatorListenerAdapter() {
                                // The target is made visible as the fade starts so it can fade in
                                // over the old page.
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    detailsContainer?.getChildAt(i)?.visibility = View.VISIBLE
                                }
                            }, shortAnimTime)


                            (radioGroup?.getChildAt(newIndex) as RadioButton).isChecked = true
                        }
                        // Uses the frame index, so 0 tracks TV, 1 broadband and 2 phone;
                        // currentUrl keeps the last tracked page name.
                        when (newIndex) {
                            0 -> {
                                currentUrl = getString(R.string.track_package_tv)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(
                                            context?.applicationContext, currentUrl!!)
                                }
                            }
                            1 -> {
                                currentUrl = getString(R.string.track_package_bb)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(
                                            context?.applicationContext, currentUrl!!)
                                }
                            }
                            2 -> {
                                currentUrl = getString(R.string.track_package_phone)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(
                                            context?.applicationContext, currentUrl!!)
                                }
                            }
                        }

                    }
                }

            })
        }

    }

    /**
     * Rebuilds the three stops from current data in TV, phone, broadband order. While busy, every
     * stop shows its red icon and availability flags are left unchanged; when idle, a product
     * without details gets the empty icon, is hidden and is marked unavailable.
     */
    private fun setupCarousel() {

        // The busy value must be non-null here; the !! throws otherwise.
        val isFlag = packageViewModel?.busy?.get()!!
        productsViewModel?.spinnerVisible?.set(isFlag)

        carouselView?.clearItems()
        pendingCheck = false
        val inflater = LayoutInflater.from(context)
        val res = resources
        tvBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)

        // Example: idle, no TV details but phone and broadband present sets tvAvailable false and
        // the other two true, so the default selection later picks broadband.
        if (productsViewModel?.tvDetails?.get() == null && !isFlag) {
            tvBinding?.setVisible(false)
            tvBinding?.setIcon(res.getDrawable(R.drawable.package_tv_empty, context?.theme))
            tvAvailable = false
        } else {
            tvBinding?.setVisible(true)
            tvBinding?.setIcon(res.getDrawable(R.drawable.tv_red, context?.theme))
            if (!isFlag) {
                tvAvailable = true
            }
        }

        tvBinding?.setTitle(getString(R.string.tv))
        val item = tvBinding?.root
        item?.findViewById<View>(R.id.package_icon)?.id = R.id.tv_id

        carouselView?.addView(tvBinding?.root,
                R.layout.package_carousel_holder)

        phoneBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
        if (productsViewModel?.phoneDetails?.get() == null
                && !isFlag) {
            phoneBinding?.setVisible(false)
            phoneBinding?.setIcon(res.getDrawable(R.drawable.package_phone_empty, context?.theme))
            phoneAvailable = false
        } else {
            phoneBinding?.setVisible(true)
            phoneBinding?.setIcon(res.getDrawable(R.drawable.phone_red, context?.theme))
            if (!isFlag) {
                phoneAvailable = true
            }
        }

        val itemFone = phoneBinding?.root
        itemFone?.findViewById<View>(R.id.package_icon)?.id = R.id.phone_id
        phoneBinding?.setTitle("Phone")
        carouselView?.addView(phoneBinding?.root, R.layout.package_carousel_holder)

        broadbandBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
        if ((productsViewModel?.broadbandDetails?.get()==null) && !isFlag) {
            broadbandBinding?.setVisible(false)
            broadbandBinding?.setIcon(res.getDrawable(R.drawable.package_broadband_empty,
                    context?.theme))
            broadbandAvailable = false
        } else {
            broadbandBinding?.setVisible(true)
            broadbandBinding?.setIcon(res.getDrawable(R.drawable.broadband_red, context?.theme))
            if (!isFlag) {
                broadbandAvailable = true
            }
        }

        val itemBB = broadbandBinding?.root
        itemBB?.findViewById<View>(R.id.package_icon)?.id = R.id.bb_id
        broadbandBinding?.setTitle(getString(R.string.broadband_name))
        carouselView?.addView(broadbandBinding?.root, R.layout.package_carousel_holder)

        // The carousel is brought to the front 800 ms after the adapter refresh; binding is read
        // when the runnable runs.
        carouselView?.refreshAdapter()
        Handler(Looper.getMainLooper()).postDelayed({
            binding?.carousel?.bringToFront()

        }, 800L)
    }





    /**
     * When isAdded and userVisibleHint are not both true, every URL is refused, so no page loads.
     */
    private fun isUrlAllowed(url: String?): Boolean {
        if (isAdded && userVisibleHint) {
            // about:blank and empty urls stay in the web view, other sites open in the browser
            if (url == "about:blank" || TextUtils.isEmpty(url) || url == null) {
                return true
            } else if (!url.startsWith(getString(R.string.aem_root_url))) {
                IntentHelper.openBrowser(activity, url)
                return false
            }
            return true
        }
        return false
    }

    /**
     * Binds view fields and must run before any carousel or web view work in onCreateView. The
     * first pip is checked to match the initial frame page 0, and each web view loads without
     * cache.
     */
    private fun setupViews() {
        upgradeLinkEnabled= resources.getBoolean(R.bool.upgrade_package_link)
        detailsContainer = binding?.lowerFrame
        radioGroup = binding?.pipsGroup
        (radioGroup?.getChildAt(0) as RadioButton).isChecked = true
        carouselView = binding?.carousel
        // Created only when absent. onDestroyView clears it, so each new view gets its own client.
        if (webViewClient==null) {
            createWebViewClient()
        }

        // Frame children 0, 1 and 2 hold the TV, broadband and phone pages, the order the settle
        // listener relies on.
        tvWebView = detailsContainer?.getChildAt(0)
                ?.findViewById(R.id.package_webview)

        broadbandWebView = detailsContainer?.getChildAt(1)
                ?.findViewById(R.id.package_webview)


        phoneWebView= detailsContainer?.getChildAt(2)
                ?.findViewById(R.id.package_webview)

        tvWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        broadbandWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        phoneWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE


        swipeRefreshLayout = binding?.refreshLayout


        if (activity!=null && swipeRefreshLayout!=null) {
            swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.myvm_red))
        }

        swipeRefreshLayout?.setOnRefreshListener(this)

        // Ten-minute refresh window ticking every second; only onFinish matters.
        refreshTimer= object : CountDownTimer(600000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            // Closing the window resets the counter and puts this fragment back as the swipe
            // listener, undoing the stub that refresh installs after the second pull.
            override fun onFinish() {
                started=false
                refreshCount=0
                swipeRefreshLayout?.setOnRefreshListener(this@PackageFragment)

            }
        }
        // Restarts the full window for a new view when one was already open.
        if (started) refreshTimer?.start()
    }

    /**
     * Shows the spinner and asks the package view model to reload; results return through the
     * observers registered in onCreate.
     */
    private fun loadPageData() {
        showLoading()
        packageViewModel?.resetNotification(SessionStore.guid)

    }

    /**
     * The spinner is driven only through the view model's refreshing flag, which the layout is
     * bound to.
     */
    private fun showLoading() {
        productsViewModel?.refreshing?.set(true)
    }

    private fun hideLoading() {
        productsViewModel?.refreshing?.set(false)
    }

    /**
     * Each call ensures the rating timer exists. On becoming visible it replays a queued retry
     * check, shows the refresh action when allowed, builds once from existing data or shows the
     * offline state, restores the selection and starts the countdown; on becoming hidden it
     * cancels the countdown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rateAppTimer == null) {
            // 30 seconds after becoming visible the rating prompt is offered, but only if the
            // fragment is still visible and attached.
            rateAppTimer = object : CountDownTimer(30000, 1000) {
                override fun onFinish() {
                    if (userVisibleHint && activity != null) {
                        RatingManager.getInstance()
                                .showRatingIfEligible(activity!!,
                                        getString(R.string.medallia_tracking_page_package))
                    }
                }

                override fun onTick(millisUntilFinished: Long) {}
            }
        }
        if (isVisibleToUser) {
            // The same three-retry rule as the status observer applies to a replayed check.
            if(pendingCheck){
                pendingCheck = false
                var errorCount = SessionStore.getErrorRetries(4)
                if (errorCount < 3){
                    handleLoadResult(true)
                    SessionStore.incrementErrorRetries(4)
                } else {
                    showErrorState()
                }
            }
            if (SessionStore.interceptAllowed) mainViewModel?.mutableShowRefresh?.value = true
            if (RequestHelper.isNetworkAvailable(context)) {
                // Builds only on the first visible call that finds dashboard data; later calls
                // keep what is already shown.
                if (!dataLoaded && packageViewModel?.dashboardResponse != null) {
                    loadProductUrls()
                    setupCarousel()
                    hideLoading()
                    dataLoaded=true
                }
            } else {
                showOfflineState()
            }
            // After the carousel is (re)built, so the stop a home tile asked for is not lost to it.
            restoreSelection()
            rateAppTimer?.start()
        } else {
            rateAppTimer?.cancel()
        }
    }


    /**
     * Shows the retry dialog when [error] is true (only while the fragment is visible,
     * otherwise the check is kept for later); when false, posts the data error message.
     * **/
    fun handleLoadResult(error: Boolean) {
        if (error == false) {
            var activity = activity
            activity?.runOnUiThread(object : Runnable{
                override fun run() {
                    mainViewModel?.mutableSubtitle?.value = getString(R.string.oops_data_error_message)
                }
            })
        } else {
            if (userVisibleHint) {
                var activity = activity
                activity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (activity!=null) {
                            val dialog=
                                ErrorDialog(activity!!,
                                    android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                            dialog.setCancelable(false)
                            // The dialog cannot be cancelled, so Retry is its only exit; it clears
                            // the application's cached dashboard before reloading.
                            dialog.setRetryListener(object : ErrorDialog.RetryListener{
                                override fun onRetry() {
                                    MyVmApplication.currentInstance()?.dashboard = null
                                    loadPageData()
                                    dialog.dismiss()
                                }
                            })
                            dialog.show()
                        }
                    }
                })

            } else {
                // Kept until the next time setUserVisibleHint is called with true, which replays the check.
                pendingCheck = true
            }
        }
    }

    /**
     * The first pull opens a ten-minute window and loads; in that window the second pull loads
     * nothing and swaps the swipe listener for one that only stops the spinner. Example: pull at 0
     * min loads, pull at 2 min is ignored, and after 10 min onFinish restores normal pulls.
     */
    override fun refresh() {
        if (!started) {
            started=true
            refreshTimer?.cancel()
            refreshTimer?.start()
            ++refreshCount
            loadPageData()
            binding?.mask?.bringToFront()
        } else {
            ++refreshCount
            // Only reached while the window is open, where the count is already at least 1, so the
            // load here runs just if the count was reset to 0 without closing the window.
            if(refreshCount<=1) {
                loadPageData()
                binding?.mask?.bringToFront()
            }
            if (refreshCount>=2) {
                swipeRefreshLayout?.setOnRefreshListener {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Observers are bound to this fragment's lifecycle; the view models come from activity when it is
     * present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
            productsViewModel = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)
            packageViewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
        }
        // Both error sources feed the same status observer, so their codes share one meaning.
        packageViewModel?.getErrorState()?.observe(this, statusObserver)
        packageViewModel?.getDashboardError()?.observe(this, loadingObserver)

        // The observers are added only when the view models were obtained; with no activity at
        // this point none are registered.
        productsViewModel?.errorCodeLive?.observe(this, statusObserver)
        productsViewModel?.loadingLive?.observe(this, productsObserver)
        productsViewModel?.toggleLive?.observe(this, offlineObserver)

        // Read once from the framework's short animation time and reused for every fade.
        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    /**
     * Inflates the layout, wires the views, then shows placeholders with the spinner on until data
     * arrives, or builds the carousel and pages at once when a dashboard response already exists.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate<PackagesBinding>(inflater,
                R.layout.fragment_package,
                group,
                false)
        binding?.setViewModel(productsViewModel)
        val fragmentRootView = binding?.root
        setupViews()
        // The binding gets the products view model before setupViews, so the refreshing and
        // spinner flags are bound from the start.
        val details = productsViewModel?.dashboardResponse?.get()
        if (details==null) {
            addDefaultCarouselItems()
            showLoading()
        } else {
            showLoading()
            loadProductUrls()
            setupCarousel()
            hideLoading()
        }
        return fragmentRootView
    }

    /**
     * The application context is stored for the preference reads in restoreSelection.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        appContext = activity?.applicationContext
    }

    /**
     * Marker selection has no effect on this screen.
     */
    override fun onMarkerSelected() {

    }

}
