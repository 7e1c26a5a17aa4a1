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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import b.k.a.d_2

import com.jalvador.android.carouselview.CarouselView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.IconTitleBinding
import com.jalvador.android.myvm.databinding.PackagesBinding
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.feature.rate_app.RateAppHelper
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

class PackageFragment : d_2(), RefreshListener, SwipeRefreshLayout.OnRefreshListener, MarkerListener {

    private var productsViewModel: DashboardViewModel? = null

    private var packageViewModel: HomeViewModel?=null
    private var mainViewModel: MainViewModel? = null

    private var rateAppTimer: CountDownTimer? = null

    private var tvBinding: IconTitleBinding? = null

    private var broadbandBinding: IconTitleBinding? = null
    private var phoneBinding: IconTitleBinding? = null

    private var pendingCheck: Boolean=false

    private var binding: PackagesBinding? = null


    private var detailsContainer: FrameLayout? = null
    private var carouselView: CarouselView? = null
    private var radioGroup: RadioGroup? = null
    private var previousViewIndex: Int =  0
    private var selectedIndex: Int =  0
    private var shortAnimTime: Int = 0


    private var tvWebView: WebView? = null
    private var broadbandWebView: WebView? = null
    private var phoneWebView: WebView? = null

    private var tvAvailable: Boolean = false
    private var broadbandAvailable: Boolean = false
    private var phoneAvailable: Boolean = false


    private var appContext: Context? = null
    private var refreshCount: Int = 0
    private var refreshTimer: CountDownTimer? =null

    private var started: Boolean = false

    private var swipeRefreshLayout: SwipeRefreshLayout? = null


    /*Data associated*/

    private var currentUrl: String? = null
    private var dataLoaded: Boolean=false
    private var webViewClient: WebViewClient? = null

    private var upgradeLinkEnabled: Boolean = false
    private var autoSelectSlot: Boolean = true


    /*View models related code*/

    private val loadingObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            if (b == true) {
                pendingCheck = false
            }
        }
    }

    private val offlineObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            signalContentReady()
        }
    }

    /**
     * If packageViewModel exists but has no dashboard yet, the spinner stays on and the carousel
     * is not built. A null packageViewModel skips this wait.
     */
    private val productsObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            if (b!=null && b==true) {
                if (packageViewModel!=null) {
                    if (packageViewModel?.dashboard==null) {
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
     * Shared by packageViewModel.errorState and productsViewModel.errorCodeLive. Status 0 shows
     * the retry dialog at most 3 times (stored retries 0, 1 and 2) and then the error state.
     * Status 1 posts the data error message. Status 2 opens the offline screen.
     */
    private val statusObserver = object : Observer<Int> {
        override fun onChanged(n: Int?) {
            if (n != null && n == 0) {

                // The retry count lives in SessionStore, so it survives recreation of this
                // fragment.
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
                x()?.let { RequestHelper.openOfflineScreen(it) }
            }
        }
    }

    private fun signalContentReady() {
        mainViewModel?.mutableContentReady?.b(true)
    }


    /**
     * A stored carousel stop takes priority over the default slot. autoSelectSlot stops the
     * default from being reapplied after any selection.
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
        mainViewModel?.mutableShowHelp?.b(true)
    }





    companion object {
        fun newInstance(): PackageFragment {
            return PackageFragment()
        }
    }

    /**
     * The swipe spinner is cleared at once; progress is shown through productsViewModel.refreshing
     * instead.
     */
    override fun onRefresh() {
        swipeRefreshLayout?.setRefreshing(false)
        refresh()
    }


    fun scrollToTop() {
        binding?.scrollView?.scrollTo(0,0)
    }


    /**
     * Stopping the timer and clearing started and refreshCount means the next refresh after i0
     * opens a fresh window.
     */
    override fun i0() {
        refreshTimer?.cancel()
        started = false
        refreshCount = 0
        super.i0()
    }

    /**
     * The view references are dropped with the view. The shared details are cleared so a rebuilt
     * view does not render stale products.
     */
    override fun k0() {
        tvBinding=null
        broadbandBinding=null
        phoneBinding=null
        detailsContainer=null
        carouselView=null
        radioGroup=null
        tvWebView=null
        broadbandWebView=null
        phoneWebView=null
        refreshTimer=null

        swipeRefreshLayout=null

        productsViewModel?.tvDetails?.set(null)
        productsViewModel?.broadbandDetails?.set(null)
        productsViewModel?.phoneDetails?.set(null)

        webViewClient = null
        super.k0()
    }


    /**
     * The rating countdown restarts here only when U() holds.
     */
    override fun n0() {
        super.n0()
        if(U()) {
            rateAppTimer?.start()
        }
    }

    override fun p0() {
        super.p0()
        rateAppTimer?.cancel()
    }

    /**
     * Placeholder slots in the same TV, Phone, Broadband order as setupCarousel, so positions and
     * index mapping stay valid.
     */
    private fun addDefaultCarouselItems() {
        val res = P()

        val inflater = LayoutInflater.from(E())

        tvBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    icon = res.getDrawable(R.drawable.tv_white, E()?.theme)
                }
        tvBinding?.title="TV"
        val item = tvBinding?.root
        item?.findViewById<View>(R.id.package_icon)?.id = R.id.tv_id

        carouselView?.addView(tvBinding?.root, R.layout.package_carousel_holder)

        phoneBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    icon = res.getDrawable(R.drawable.phone_white, E()?.theme)
                }
        val itemFone = phoneBinding?.root
        itemFone?.findViewById<View>(R.id.package_icon)?.id = R.id.phone_id
        phoneBinding?.title="Phone"
        carouselView?.addView(phoneBinding?.root, R.layout.package_carousel_holder)

        broadbandBinding =
                DataBindingUtil.inflate<IconTitleBinding>(inflater, R.layout.package_carousel_stop, null, false)
                        ?.apply {
                    icon = res.getDrawable(R.drawable.broadband_white, E()?.theme)
                }
        val itemBB = broadbandBinding?.root
        itemBB?.findViewById<View>(R.id.package_icon)?.id = R.id.bb_id

        broadbandBinding?.title="Broadband"
        carouselView?.addView(broadbandBinding?.root, R.layout.package_carousel_holder)

        carouselView?.refreshAdapter()
    }


    private fun createWebViewClient(){
        webViewClient = object : WebViewClient() {


            override fun onPageFinished(view: WebView, url: String) {
                if (view.visibility == View.VISIBLE) {
                    hideLoading()
                }
                // The cast requires the web view's parent to be a LinearLayout; any other parent
                // throws here.
                val layout = (view.parent as LinearLayout)
                        .findViewById<View>(R.id.upgrade_layout)

                if (upgradeLinkEnabled) {
                    layout?.visibility = View.VISIBLE
                } else {
                    layout?.visibility = View.GONE
                }
            }

            // A refused URL is stopped and the web view steps back to its previous page. External
            // URLs have already been handed to the browser by isUrlAllowed.
            override fun onPageStarted(view: WebView, url: String, icon: Bitmap?) {
                showLoading()

                if (!isUrlAllowed(url)) {
                    view.stopLoading()
                    view.goBack()
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int,
                                         description: String, failingUrl: String) {
                // Only a FrameLayout parent gets its third child shown as the error view. The web
                // view is hidden in every case.
                if ((view.parent is FrameLayout) && (view.parent as FrameLayout)
                                .childCount > 1) {
                    val layout = view.parent as FrameLayout
                    val errorLayout = layout.getChildAt(2)
                    errorLayout.visibility = View.VISIBLE
                }
                view.visibility = View.GONE

                AnalyticsTracker.trackWebViewError(view.context, "PackageFragment",
                        errorCode, description, failingUrl)
            }

            // The request-based callback forwards to the int-code overload so both paths share one
            // handler.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                         rerr: WebResourceError) {
                onReceivedError(view, rerr.errorCode, rerr.description.toString(),
                        request.url.toString())
            }
        }
    }


    /**
     * Priority is broadband, then TV, then phone, using carousel positions 2, 0 and 1. If none is
     * available, nothing is selected and autoSelectSlot stays true.
     */
    private fun selectDefaultSlot() {
        when {
            broadbandAvailable -> {
                carouselView?.selectPosition(2)
                autoSelectSlot = false
            }
            tvAvailable -> {
                carouselView?.selectPosition(0)
                autoSelectSlot = false
            }
            phoneAvailable -> {
                carouselView?.selectPosition(1)
                autoSelectSlot = false
            }
        }
    }



    /**
     * The stored stop is used once and then removed, so it only affects the next restore.
     */
    private fun restoreSelectionFromPrefs() {
        val selection = PreferencesHelper.getString(appContext, "PACKAGE_CAROUSEL_STOP")
        selection?.let {
            when (it) {
                "C" -> {
                    carouselView?.selectPosition(0)
                    autoSelectSlot = false
                }
                "T" -> {
                    carouselView?.selectPosition(1)
                    autoSelectSlot = false
                }
                "D" -> {
                    carouselView?.selectPosition(2)
                    autoSelectSlot = false
                }
            }
            appContext?.let { PreferencesHelper.remove(it, "PACKAGE_CAROUSEL_STOP") }
        }
    }

    /**
     * The placeholders are added as phone, broadband, TV, unlike the TV, phone, broadband order
     * used elsewhere. Setting dataLoaded stops k() from rebuilding over this state.
     */
    private fun showErrorState() {
        val activity = x()
        activity?.runOnUiThread(object : Runnable{
            override fun run() {
                carouselView?.clearItems()
                val res = P()
                val inflater = LayoutInflater.from(E())
                phoneBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
                phoneBinding?.icon = res.getDrawable(R.drawable.phone_white, E()?.theme)
                carouselView?.addView(phoneBinding?.root,
                    R.layout.package_carousel_holder)

                broadbandBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                broadbandBinding?.icon = res.getDrawable(R.drawable.broadband_white, E()?.theme)
                carouselView?.addView(broadbandBinding?.root,
                    R.layout.package_carousel_holder)

                tvBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                tvBinding?.icon = res.getDrawable(R.drawable.tv_white, E()?.theme)
                carouselView?.addView(tvBinding?.root,
                    R.layout.package_carousel_holder)

                mainViewModel?.mutableSubtitle?.b(a(R.string.sorry_action_failed))
                binding?.loading=true
                hideLoading()
                dataLoaded=true
                pendingCheck=false
            }
        })


    }

    /**
     * Same rebuild as the error state, but with the offline subtitle; dataLoaded likewise blocks a
     * later normal load.
     */
    private fun showOfflineState() {
        val activity = x()
        activity?.runOnUiThread(object : Runnable{
            override fun run() {
                carouselView?.clearItems()
                val res = P()
                val inflater = LayoutInflater.from(E())
                phoneBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
                phoneBinding?.icon = res.getDrawable(R.drawable.phone_white, E()?.theme)
                carouselView?.addView(phoneBinding?.root,
                    R.layout.package_carousel_holder)

                broadbandBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                broadbandBinding?.icon = res.getDrawable(R.drawable.broadband_white, E()?.theme)
                carouselView?.addView(broadbandBinding?.root,
                    R.layout.package_carousel_holder)

                tvBinding =
                    DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null, false)
                tvBinding?.icon = res.getDrawable(R.drawable.tv_white, E()?.theme)
                carouselView?.addView(tvBinding?.root,
                    R.layout.package_carousel_holder)
                mainViewModel?.mutableSubtitle?.b(a(R.string.offline_message))
                binding?.loading=true
                hideLoading()
                dataLoaded=true
                pendingCheck=false
            }
        })
    }

    /**
     * Each product gets one URL. More than one core product uses the shared page. Exactly one uses
     * its upper-cased ID, e.g. ID "ab1" gives aem_package_url + "AB1.html". An empty list or null
     * ID leaves the web view untouched.
     */
    private fun loadProductUrls() {
        // Several core products share one page, a single product has its own page
        var url=""
        val tvProducts = productsViewModel?.tvDetails?.get()?.coreProducts
        if (tvProducts != null) {
            if (tvProducts.size > 1) {
                url = a(R.string.aem_package_multiple_url)
            } else if (tvProducts.size == 1) {
                val productId = tvProducts[0]?.productID
                if (productId != null) {
                    url = a(R.string.aem_package_url) + productId.toUpperCase() + ".html"
                }
            }
        }

        if (url.isNotEmpty()) {
            tvWebView?.webViewClient = webViewClient
            tvWebView?.loadUrl(url)
        }

        url=""
        val broadbandProducts = productsViewModel?.broadbandDetails?.get()?.coreProducts
        if (broadbandProducts != null) {
            if (broadbandProducts.size > 1) {
                url = a(R.string.aem_package_multiple_url)
            } else if (broadbandProducts.size == 1) {
                val productId = broadbandProducts[0]?.productID
                if (productId != null) {
                    url = a(R.string.aem_package_url) + productId.toUpperCase() + ".html"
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
                url = a(R.string.aem_package_multiple_url)
            } else if (phoneProducts.size == 1) {
                val productId = phoneProducts[0]?.productID
                if (productId != null) {
                    url = a(R.string.aem_package_url) + productId.toUpperCase() + ".html"
                }
            }
        }

        if (url.isNotEmpty()) {
            phoneWebView?.webViewClient = webViewClient
            phoneWebView?.loadUrl(url)
        }

        // This method runs on every load; the null check keeps a single scroll listener on the
        // carousel.
        if (carouselView?.carouselScrollListener == null) {
            carouselView?.setCarouselScrollListener(object : CarouselView.CarouselScrollListener {

                override fun onScrolled(index: Int) {

                }

                // Carousel order is TV, Phone, Broadband, but detailsContainer children are TV,
                // Broadband, Phone, so carousel 1 maps to child 2 and carousel 2 to child 1. For
                // example, selecting Phone (1) fades in child 2.
                override fun onPositionChanged(index: Int) {
                    if (index != selectedIndex) {
                        selectedIndex = index
                        var newIndex   = 0
                        when(index) {
                            0 -> newIndex = 0
                            1 -> newIndex = 2
                            2 -> newIndex = 1

                        }

                        if (detailsContainer != null && previousViewIndex != newIndex) {
                            val fromView   = detailsContainer!!.getChildAt(previousViewIndex)
                            val toView= detailsContainer!!.getChildAt(newIndex)
                            val i= newIndex
                            ViewAnimations.crossFade(fromView, toView,
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)

                                            if (detailsContainer != null) {
                                                if (previousViewIndex == i) {
                                                    detailsContainer?.getChildAt(previousViewIndex)
                                                            ?.visibility = View.VISIBLE
                                                } else {
                                                    detailsContainer?.getChildAt(previousViewIndex)
                                                            ?.visibility = View.GONE
                                                }
                                                // previousViewIndex is updated only when the fade
                                                // ends, so a swipe during a running fade still fades
                                                // out from the old child.
                                                previousViewIndex=i
                                                var webView = detailsContainer?.getChildAt(previousViewIndex)
                                                if (webView != null && webView.height == 0) {
                                                    mainViewModel?.mutableBadgeCount?.b(2)
                                                }
                                            }
                                        }
                                    }, object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    detailsContainer?.getChildAt(i)?.visibility = View.VISIBLE
                                }
                            }, shortAnimTime)


                            (radioGroup?.getChildAt(newIndex) as RadioButton).isChecked = true
                        }
                        // newIndex is a detailsContainer index here, so 1 tracks broadband and 2
                        // tracks phone.
                        when (newIndex) {
                            0 -> {
                                currentUrl = a(R.string.track_package_tv)
                                if (E() != null) {
                                    AnalyticsTracker.trackPageView(
                                            E()?.applicationContext, currentUrl!!)
                                }
                            }
                            1 -> {
                                currentUrl = a(R.string.track_package_bb)
                                if (E() != null) {
                                    AnalyticsTracker.trackPageView(
                                            E()?.applicationContext, currentUrl!!)
                                }
                            }
                            2 -> {
                                currentUrl = a(R.string.track_package_phone)
                                if (E() != null) {
                                    AnalyticsTracker.trackPageView(
                                            E()?.applicationContext, currentUrl!!)
                                }
                            }
                        }

                    }
                }

            })
        }

    }

    private fun setupCarousel() {

        // Throws if loading holds null; the value must be set before products are reported loaded.
        val isFlag = packageViewModel?.loading?.get()!!
        productsViewModel?.spinnerVisible?.set(isFlag)

        carouselView?.clearItems()
        pendingCheck = false
        val inflater = LayoutInflater.from(E())
        val res = P()
        tvBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)

        // While loading, each slot shows as present with its red icon, but the availability flag
        // is left unchanged. So selectDefaultSlot only acts on slots confirmed after loading.
        if (productsViewModel?.tvDetails?.get() == null && !isFlag) {
            tvBinding?.visible = false
            tvBinding?.icon = res.getDrawable(R.drawable.package_tv_empty, E()?.theme)
            tvAvailable = false
        } else {
            tvBinding?.visible = true
            tvBinding?.icon = res.getDrawable(R.drawable.tv_red, E()?.theme)
            if (!isFlag) {
                tvAvailable = true
            }
        }

        tvBinding?.title=a(R.string.tv)
        val item = tvBinding?.root
        item?.findViewById<View>(R.id.package_icon)?.id = R.id.tv_id

        carouselView?.addView(tvBinding?.root,
                R.layout.package_carousel_holder)

        phoneBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
        if (productsViewModel?.phoneDetails?.get() == null
                && !isFlag) {
            phoneBinding?.visible = false
            phoneBinding?.icon = res.getDrawable(R.drawable.package_phone_empty, E()?.theme)
            phoneAvailable = false
        } else {
            phoneBinding?.visible = true
            phoneBinding?.icon = res.getDrawable(R.drawable.phone_red, E()?.theme)
            if (!isFlag) {
                phoneAvailable = true
            }
        }

        val itemFone = phoneBinding?.root
        itemFone?.findViewById<View>(R.id.package_icon)?.id = R.id.phone_id
        phoneBinding?.title="Phone"
        carouselView?.addView(phoneBinding?.root, R.layout.package_carousel_holder)

        broadbandBinding =
                DataBindingUtil.inflate(inflater, R.layout.package_carousel_stop, null,
                        false)
        if ((productsViewModel?.broadbandDetails?.get()==null) && !isFlag) {
            broadbandBinding?.visible = false
            broadbandBinding?.icon = res.getDrawable(R.drawable.package_broadband_empty,
                    E()?.theme)
            broadbandAvailable = false
        } else {
            broadbandBinding?.visible = true
            broadbandBinding?.icon = res.getDrawable(R.drawable.broadband_red, E()?.theme)
            if (!isFlag) {
                broadbandAvailable = true
            }
        }

        val itemBB = broadbandBinding?.root
        itemBB?.findViewById<View>(R.id.package_icon)?.id = R.id.bb_id
        broadbandBinding?.title=a(R.string.broadband_name)
        carouselView?.addView(broadbandBinding?.root, R.layout.package_carousel_holder)

        carouselView?.refreshAdapter()
        // Runs 800 ms later on the main thread; binding may already be null by then, which the
        // safe call covers.
        Handler(Looper.getMainLooper()).postDelayed({
            binding?.carousel?.bringToFront()

        }, 800L)
    }





    /**
     * When Y() and U() are not both true, every URL is refused, so no page loads.
     */
    private fun isUrlAllowed(url: String?): Boolean {
        if (Y() && U()) {
            // about:blank and empty urls stay in the web view, other sites open in the browser
            if (url == "about:blank" || TextUtils.isEmpty(url) || url == null) {
                return true
            } else if (!url.startsWith(a(R.string.aem_root_url))) {
                IntentHelper.openBrowser(x(), url)
                return false
            }
            return true
        }
        return false
    }

    private fun setupViews() {
        upgradeLinkEnabled= P().getBoolean(R.bool.upgrade_package_link)
        detailsContainer = binding?.lowerFrame
        radioGroup = binding?.pipsGroup
        (radioGroup?.getChildAt(0) as RadioButton).isChecked = true
        carouselView = binding?.carousel
        // Created only when absent. k0 clears it, so each new view gets its own client.
        if (webViewClient==null) {
            createWebViewClient()
        }

        tvWebView = detailsContainer?.getChildAt(0)
                ?.findViewById(R.id.package_webview)

        broadbandWebView = detailsContainer?.getChildAt(1)
                ?.findViewById(R.id.package_webview)


        phoneWebView= detailsContainer?.getChildAt(2)
                ?.findViewById(R.id.package_webview)

        // LOAD_NO_CACHE fetches package pages from the network each time.
        tvWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        broadbandWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        phoneWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE


        swipeRefreshLayout = binding?.refreshLayout


        if (x()!=null && swipeRefreshLayout!=null) {
            swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(x()!!, R.color.myvm_red))
        }

        swipeRefreshLayout?.setOnRefreshListener(this)

        // 600000 ms is 10 minutes. Ticks are ignored; only onFinish matters, to reset the refresh
        // limit.
        refreshTimer= object : CountDownTimer(600000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                started=false
                refreshCount=0
                swipeRefreshLayout?.setOnRefreshListener(this@PackageFragment)

            }
        }
    }

    private fun loadPageData() {
        showLoading()
        packageViewModel?.resetNotification(SessionStore.getGuid())

    }

    private fun showLoading() {
        productsViewModel?.refreshing?.set(true)
    }

    private fun hideLoading() {
        productsViewModel?.refreshing?.set(false)
    }

    /**
     * The rating timer is created once and reused. It runs for 30 s while visible and is cancelled
     * when hidden.
     */
    override fun k(isVisibleToUser: Boolean) {
        super.k(isVisibleToUser)
        if (rateAppTimer == null) {
            rateAppTimer = object : CountDownTimer(30000, 1000) {
                override fun onFinish() {
                    if (U() && x() != null) {
                        RateAppHelper.getInstance()
                                .showRatingIfEligible(x()!!,
                                        a(R.string.medallia_tracking_page_package))
                    }
                }

                override fun onTick(millisUntilFinished: Long) {}
            }
        }
        // A retry check that came in while hidden (pendingCheck) is replayed here on the same
        // 3-retry limit.
        if (isVisibleToUser) {
            if(pendingCheck){
                var errorCount = SessionStore.getErrorRetries(4)
                if (errorCount < 3){
                    handleLoadResult(true)
                    SessionStore.incrementErrorRetries(4)
                } else {
                    showErrorState()
                }
            }
            restoreSelection()
            if (SessionStore.isInterceptAllowed()) mainViewModel?.mutableShowRefresh?.b(true)
            if (RequestHelper.isNetworkAvailable(E())) {
                // Data is built lazily on the first visible pass once a dashboard exists.
                // dataLoaded stops later visibility changes from reloading it.
                if (!dataLoaded && packageViewModel?.dashboard != null) {
                    loadProductUrls()
                    setupCarousel()
                    hideLoading()
                    dataLoaded=true
                }
            } else {
                // With no network, the carousel is rebuilt in the offline state on every visible
                // pass.
                showOfflineState()
            }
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
            var activity = x()
            activity?.runOnUiThread(object : Runnable{
                override fun run() {
                    mainViewModel?.mutableSubtitle?.b(a(R.string.oops_data_error_message))
                }
            })
        } else {
            if (U()) {
                var activity = x()
                activity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (x()!=null) {
                            val dialog=
                                ErrorDialog(x()!!,
                                    android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                            dialog.setCancelable(false)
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
                // Kept until the next time k() is called with true, which replays the check.
                pendingCheck = true
            }
        }
    }

    /**
     * The first refresh opens a 10-minute window. Within it, later calls only bump refreshCount.
     * From the second one, the swipe listener just clears the spinner until the timer's onFinish
     * puts this fragment back as listener.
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
     * Observers are bound to this fragment's lifecycle; the view models come from x() when it is
     * present.
     */
    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
        if (x() != null) {
            mainViewModel = ViewModelProviders.of(x()!!).get(MainViewModel::class.java)
            productsViewModel = ViewModelProviders.of(x()!!).get(DashboardViewModel::class.java)
            packageViewModel = ViewModelProviders.of(x()!!).get(HomeViewModel::class.java)
        }
        packageViewModel?.getErrorState()?.observe(this, statusObserver)
        packageViewModel?.getDashboardError()?.observe(this, loadingObserver)

        productsViewModel?.errorCodeLive?.observe(this, statusObserver)
        productsViewModel?.loadingLive?.observe(this, productsObserver)
        productsViewModel?.toggleLive?.observe(this, offlineObserver)

        shortAnimTime = P().getInteger(android.R.integer.config_shortAnimTime)
    }

    /**
     * The view model is bound before setupViews. Without a dashboard response, placeholder slots
     * fill the carousel while loading continues.
     */
    override fun a(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate<PackagesBinding>(inflater,
                R.layout.fragment_package,
                group,
                false)
        binding?.viewModel=productsViewModel
        val fragmentRootView = binding?.root
        setupViews()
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
     * The application context is kept so preference reads in restoreSelection work without the
     * fragment's context.
     */
    override fun b(bundle: Bundle?) {
        super.b(bundle)
        appContext = x()?.applicationContext
    }

    override fun onMarkerSelected() {

    }

}
