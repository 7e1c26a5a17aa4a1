package com.jalvador.android.myvm.feature.aem

import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.g_2
import androidx.lifecycle.p
import androidx.lifecycle.v
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import b.h.e.a_2
import b.k.a.d_2
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.util.NetworkUtils
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * Both the web view callbacks and the pull-to-refresh callback land here; pulls reach
 * refreshContent through a().
 */
class VmAemFragment : d_2(), WebViewCallback, SwipeRefreshLayout.j_2 {
    lateinit var remoteConfigHelper: RemoteConfigManager

    private var hasStarted: Boolean = false

    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var binding: AemContentBinding? = null

    private var timer: CountDownTimer? = null
    private var hasRefreshed: Boolean = false
    private var currentServiceType: Int = 0

    private var baseHeight: Int = 0
    private var errorCount: Int = 0

    private var animationDone: Boolean = false

    private val dismissEvent: p<Boolean>
    private val loadingLiveData: p<Boolean>
    private val refreshEvent: p<Boolean>
    private val contentLiveData: p<Boolean>
    private val progressLiveData: p<Boolean>

    private val errorMessage: p<String>
    private var animationStarted: Boolean = false
    private var callbackReceived: Boolean = false


    /**
     * The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
     * statusBarColor has no effect otherwise.
     */
    private fun applyStatusBarColor(color: Int) {
        if (x() != null) {
            val window: Window? = x()?.window
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = a_2.a(x()!!, color)
            }
        }
    }

    override fun hideHeaderIcon() {
        binding?.headerIcon?.visibility = View.GONE
    }

    /**
     * Does nothing when the web view has no URL. When the URL is the inline error markup, the page
     * in viewModel.title is loaded instead of reloading the error page.
     */
    override fun reloadPage() {
        if (binding?.webView?.url != null) {
            if (NetworkUtils.isNetworkAvailable(E())) {
                if (binding?.webView?.url == "<!DOCTYPE html><html><head><style type=text/css>.error{ text-align:center; padding: 70px 0; }</style></head><body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>") {
                    if (viewModel?.title != null) {
                        binding?.webView?.loadUrl(viewModel?.title)
                    }
                    // The error flag is reset after each reload attempt, not after a successful
                    // load.
                    PreferencesHelper.putBoolean(E(), "ERROR_HTML_PAGE_REACHED", false)
                } else {
                    if (binding?.webView?.url != "<!DOCTYPE html><html><head><style type=text/css>.error{ text-align:center; padding: 70px 0; }</style></head><body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>") {
                        binding?.webView?.loadUrl(binding?.webView?.url)
                        PreferencesHelper.putBoolean(E(), "ERROR_HTML_PAGE_REACHED", false)
                    } else {
                        if (!binding?.webView?.canGoBack()!!) {
                            mainViewModel?.mutableCannotGoBack?.b(true)
                        }
                    }
                }
            } else {
                // Device is offline
                NetworkUtils.openOfflineScreen(x())
            }
        }
    }

    override fun hideToolbar() {
        viewModel?.toolbarVisible?.a(false)
    }

    override fun isFragmentActive(): Boolean {
        return U()
    }

    /**
     * Each pull counts up from 0. Pull 1 gives 1, pull 2 gives 2 and pull 3 gives 3, and all three
     * reload. Pull 3 also passes the limit below.
     */
    fun refreshContent() {
        if (!hasRefreshed) {
            currentServiceType++
            hasRefreshed = true
            reloadPage()
            binding?.refreshLayout?.isRefreshing = false
        } else {
            if (currentServiceType <= 2) {
                currentServiceType++
                reloadPage()
                binding?.refreshLayout?.isRefreshing = false
            }
            // This is checked after the increment, so the pull that reaches 3 both reloads and
            // stops further reloads.
            if (currentServiceType > 2) {
                if (timer != null) {
                    // Cancelling before start makes the countdown begin again from its full
                    // length.
                    timer?.cancel()
                    timer?.start()
                }
                // After too many attempts a pull only stops the spinner
                binding?.refreshLayout?.setOnRefreshListener { binding?.refreshLayout?.isRefreshing = false }
            }
        }
    }

    /**
     * When z is true, help is shown and refresh hidden; when false, only refresh is shown again.
     */
    override fun k(z: Boolean) {
        super.k(z)
        if (z) {
            mainViewModel?.mutableShowHelp?.b(true)
            mainViewModel?.mutableShowRefresh?.b(false)
            if (E() != null) {
                if (binding?.webView?.url != null) {
                    // Matching is by substring, so any URL containing the contact or message
                    // string counts.
                    if (mainViewModel?.mutableShowMenu != null && (binding?.webView?.url!!.contains(E()?.getString(R.string.contact_us_url)!!) || binding?.webView?.url!!.contains(E()?.getString(R.string.message_url_for_webview)!!))) {
                        mainViewModel?.mutableShowMenu?.b(true)
                    }
                    if (binding?.webView?.url!!.contains(E()?.getString(R.string.partial_help_url)!!)) {
                        hideHeaderIcon()
                    }
                }
                // hasStarted limits setAnimationDone to once per fragment instance.
                if (!hasStarted && x() != null) {
                    remoteConfigHelper.setAnimationDone(x()!!)
                    hasStarted = true
                }
            }
            onShownToUser()
        } else {
            mainViewModel?.mutableShowRefresh?.b(true)
        }
    }

    override fun b(bundle: Bundle?) {
        super.b(bundle)
        if (x() != null) {
            // Only fetched when still null; c() assigns it again unconditionally.
            if (mainViewModel == null) {
                mainViewModel = v.a(x()!!).a(MainViewModel::class.java)
            }
        }
        remoteConfigHelper.configMessage().a(this, errorMessage)

    }

    override fun c(bundle: Bundle?) {
        super.c(bundle)
        // A new WebViewModel is built on every call, so earlier state is not carried over.
        viewModel = WebViewModel()

        if (C() != null) {
            // The "FRAGMENT_TYPE" argument becomes pageHeight, defaulting to 0 when absent.
            viewModel?.pageHeight = C()?.getInt("FRAGMENT_TYPE") ?: 0
        }
        if (x() != null) {
            mainViewModel = v.a(x()!!).a(MainViewModel::class.java)
        }

        viewModel?.reloadSignal?.a(this, contentLiveData)
        viewModel?.retrySignal?.a(this, loadingLiveData)
        viewModel?.backSignal?.a(this, refreshEvent)
        viewModel?.homeSignal?.a(this, dismissEvent)
        viewModel?.closeSignal?.a(this, progressLiveData)


    }

    override fun a(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = g_2.a(inflater, R.layout.fragment_aem, group, false)
        binding?.setViewModel(viewModel)

        setupRefreshAndTimer()
        applyViewState()
        setupViews()
        initRemoteConfig()

        return binding?.d()
    }

    override fun a(view: View, bundle: Bundle?) {
        super.a(view, bundle)
        loadSupportPage()
        expandTouchArea()

    }

    override fun a() {
        refreshContent()
    }

    /**
     * animationStarted is set even when null is returned. No animation is made for pageHeight 7 or
     * when x() is null.
     */
    override fun a(i1: Int, z: Boolean, i2: Int): Animation? {
        animationStarted = true
        var animation: Animation? = null

        if (x() != null) {
            if (viewModel == null || viewModel?.pageHeight != 7) {
                try {
                    animation = AnimationUtils.loadAnimation(x(), i2)
                    animation?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            if (V() != null && animation != null) {
                                if (viewModel != null) {
                                    when (viewModel?.pageHeight) {
                                        // Only page types 1–6, 10 and 11 show the menu once the
                                        // animation ends.
                                        1, 2, 3, 4, 5, 6, 10, 11 -> if (mainViewModel?.mutableShowMenu != null) {
                                            mainViewModel?.mutableShowMenu?.b(true)
                                        }
                                    }
                                }
                            }
                        }
                    })
                } catch (e1: Resources.NotFoundException) {
                    // A missing animation resource is reported and null is returned.
                    CrashReporter.logException(e1)
                }
            }
        }
        return animation
    }


    private fun applyConfiguration(tabIndex: Int, title: String, progress: Int, errorState: Int) {
        viewModel?.tabIndex = tabIndex
        viewModel?.toolbarText = title
        viewModel?.progress = progress
        viewModel?.errorState = errorState
    }

}
