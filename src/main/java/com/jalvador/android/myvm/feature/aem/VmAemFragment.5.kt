package com.jalvador.android.myvm.feature.aem

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.p
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.feature.feedback.FeedbackActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * Web view screen that routes back presses by viewModel.pageHeight and shows an inline error page
 * when loading fails.
 */
class VmAemFragment : b.k.a.d_2(), WebViewCallback, SwipeRefreshLayout.j_2 {

    /**
     * Remote config manager class.
     */
    lateinit var remoteConfigHelper: RemoteConfigManager


    private var hasStarted = false

    /**
     * View model.
     */
    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null


    /**
     * ContentBinding instance.
     */
    private var binding: AemContentBinding? = null

    private var fragmentNavigator: c.f.a.a.b_2? = null

    private var tabController: c.f.a.a.a_2? = null


    private var timer: CountDownTimer? = null

    private var hasRefreshed = false

    private var baseHeight = 0

    private var viewResumed: Boolean = false

    private var errorCount: Int = 0

    private val contentLiveData: p<Boolean> = p()
    private val errorMessage: p<String> = p()

    private var animationStarted: Boolean = false

    private var webViewExpanded: Boolean = false


    /**
     * Three paths: pageHeight 14 closes or leaves the screen; otherwise one step back in web
     * history if there is any; otherwise the host handles it.
     */
    fun handleBack() {
        if (viewModel?.pageHeight == 14 && x() != null) {
            if (x() is FeedbackActivity) {
                x()?.finish()
            } else {
                x()?.p()?.f()
                mainViewModel?.mutableShowHelp?.b(true)
            }
            val view = x()?.findViewById<View>(android.R.id.content)
            view?.apply {
                (x()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.windowToken, 0)
            }
        } else if (binding?.webView?.canGoBack()!!) {
            if (E() != null && binding?.webView?.url != null && binding?.webView?.url!!.contains(E()!!.getString(R.string.message_url_for_webview))) {
                // Help is re-shown on the message URL only when pageHeight is none of 2, 3, 4, 6,
                // 8, 9 or 13.
                if (viewModel?.pageHeight != 8 && viewModel?.pageHeight != 9
                        && viewModel?.pageHeight != 13
                        && viewModel?.pageHeight != 6
                        && viewModel?.pageHeight != 2 && viewModel?.pageHeight != 3
                        && viewModel?.pageHeight != 4) {
                    mainViewModel?.mutableShowHelp?.b(true)
                }
            }
            // dismissDialog posts its own goBack, so the history step runs on a later loop pass
            // while the view is hidden right away.
            dismissDialog()
            onWebViewBack()
            binding?.webView?.visibility = View.INVISIBLE
            if (viewModel?.pageHeight == 8 || viewModel?.pageHeight == 13) {
                binding?.retryButton?.visibility = View.VISIBLE
                binding?.webContainer?.visibility = View.VISIBLE
                if (E() != null) {
                    binding?.emptyText?.text = E()?.getString(R.string.need_more_information)
                }
            }
            if (viewModel?.pageHeight == 9) {
                binding?.retryButton?.visibility = View.VISIBLE
                binding?.webContainer?.visibility = View.VISIBLE
                if (E() != null) {
                    binding?.emptyText?.text = E()?.getString(R.string.need_more_information)
                }
                // Full screen width, with errorCount pixels as the height.
                binding?.webView?.layoutParams = LinearLayout.LayoutParams(P().displayMetrics.widthPixels,
                        errorCount)
                // 9 is rewritten to 8, so the next back press takes the 8/13 branch.
                viewModel?.pageHeight = 8
            }
            if (viewModel?.pageHeight == 1) {
                webViewExpanded = true
                // Grows the view past its base, e.g. baseHeight 600 gives 850 px.
                binding?.webView?.layoutParams = LinearLayout.LayoutParams(P().displayMetrics.widthPixels,
                        baseHeight + 250)
            }

            if (viewModel?.pageHeight == 6) {
                viewModel?.pageHeight = 2
            }
        } else {
            // Pops through N().D() only with more than one entry; with one or none, J().g() runs
            // instead.
            if (N() != null && N()!!.D().c() > 1) {
                N()?.D()?.g()
            } else {
                J()?.g()
            }
            if (viewModel?.pageHeight == 0 ||
                    viewModel?.pageHeight == 14) {
                mainViewModel?.mutableShowHelp?.b(true)
            }
            mainViewModel?.mutableShowStatus?.b(true)
        }
    }

    /**
     * The cast assumes fragmentNavigator holds a MyVMWebViewClient; any other type throws
     * ClassCastException.
     */
    override fun i0() {
        if (fragmentNavigator != null) {
            (fragmentNavigator as MyVMWebViewClient).cancelTimeout()
        }
        binding?.webView?.destroy()
        timer?.cancel()
        hasRefreshed = false
        super.i0()
    }

    override fun k0() {
        viewResumed = false
        hasStarted = false
        super.k0()
        clearViewCache()
    }

    override fun m0() {
        super.m0()
        animationStarted = false
        binding?.webView?.onPause()
    }

    override fun n0() {
        super.n0()
        viewResumed = true
        // The menu is re-shown only when no animation is running and the title contains the
        // message URL string.
        if (E() != null && !animationStarted && U()) {
            if (viewModel?.title != null) {
                if (viewModel?.title!!.contains(E()?.getString(R.string.message_url_for_webview)!!)) {
                    mainViewModel?.mutableShowMenu?.b(true)
                }
            }
        }
        binding?.webView?.onResume()
    }

    override fun showErrorPage() {
        hideProgress()
        binding?.webView?.post {
            // E() is checked inside the posted block because it runs later and may be null by
            // then.
            if (E() != null) {
                binding?.webView?.loadData(
                    "<!DOCTYPE html><html><head><style type=text/css>.error{ text-align:center; padding: 70px 0; }</style></head><body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>",
                    "text/html",
                    "UTF-8"
                )
                // Persists that the error page was reached; written only when E() is non-null.
                PreferencesHelper.putBoolean(E(), "ERROR_HTML_PAGE_REACHED", true)
            }
        }
    }

    override fun showToolbar() {
        viewModel?.toolbarVisible?.a(true)
    }

    override fun showHeaderIcon() {
        binding?.headerIcon?.visibility = View.VISIBLE
    }

    override fun dismissDialog() {
        if (binding?.webView?.url != null && E() != null) {
            binding?.webView?.post {
                if (binding?.webView?.canGoBack()!!) {
                    if (binding?.webView?.url != null && binding?.webView?.url!!.contains(E()?.getString(R.string.message_url_for_webview)!!)) {
                        if (U()) {
                            if (viewModel?.pageHeight != 8 && viewModel?.pageHeight != 9
                                    && viewModel?.pageHeight != 13
                                    && viewModel?.pageHeight != 6
                                    && viewModel?.pageHeight != 2 && viewModel?.pageHeight != 3
                                    && viewModel?.pageHeight != 4) {
                                mainViewModel?.mutableShowHelp?.b(true)
                            }
                        }
                    }
                    binding?.webView?.visibility = View.INVISIBLE
                    binding?.webView?.goBack()
                    onWebViewBack()
                    if (viewModel?.pageHeight == 8 || viewModel?.pageHeight == 13) {
                        binding?.retryButton?.visibility = View.VISIBLE
                        binding?.webContainer?.visibility = View.VISIBLE
                    }
                } else {
                    // With no web history, nothing goes back; mutableShowPackage is set instead.
                    mainViewModel?.mutableShowPackage?.b(true)
                }
            }
            // Runs at once, before the posted goBack, so it tests the URL still on screen.
            if (binding?.webView?.url != null) {
                if (binding?.webView?.url!!.contains(E()?.getString(R.string.contact_us_partial_url)!!)) {
                    mainViewModel?.mutableShowHelp?.b(true)
                }
            }
        }
    }

}
