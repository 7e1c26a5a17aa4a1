package com.jalvador.android.myvm.feature.aem

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.myvm.R
import webview.BaseWebChromeClient
import webview.BaseWebViewClient
import webview.WebViewUtil

class VmAemFragment : Fragment(), WebViewCallback, SwipeRefreshLayout.OnRefreshListener {

    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var binding: AemContentBinding? = null
    private var fragmentNavigator: BaseWebViewClient? = null
    private var tabController: BaseWebChromeClient? = null

    private var isPageLoading: Boolean = false
    private var errorCount = 0
    private var animationDone = false

    private val featureKey = ""

    private var isPageReady: Boolean = false

    /**
     * Setup the webview of this Fragment.
     *
     * This includes setting the scrollbar, setting the various callbacks
     * for the webview to function properly and to add the javascript
     * interface that we're using.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupWebView() {
        if (binding != null) {
            // Every load goes to the network and is never served from the WebView cache.
            binding?.vmAemWebview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            binding?.vmAemWebview?.isVerticalScrollBarEnabled = false
            binding?.vmAemWebview?.isHorizontalScrollBarEnabled = false
            binding?.vmAemWebview?.isScrollContainer = false
            binding?.vmAemWebview?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            // The web clients and the shared view model all need activity and context, and the !!
            // uses below rely on this check.
            if (activity != null && context != null) {
                // Scoped to the activity, so this fragment shares the MainViewModel instance the
                // activity holds. It is fetched only once.
                if (mainViewModel == null) mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
                fragmentNavigator = LoaderWebViewClient(activity, mainViewModel, this, 0, context!!, "")
                tabController = object : ExternalLinkChromeClient(activity!!, binding!!.vmAemWebview, 0, context!!) {
                    override fun onReceivedTitle(view: WebView, title: String) {
                        super.onReceivedTitle(view, title)
                        // A title can arrive after the fragment is detached, and the context!!
                        // calls below would then throw. This check guards them.
                        if (isAdded && context != null) {
                            if (viewModel?.pageHeight == 7 && binding != null) {
                                // Contact us page: plum header with the user info bar below the toolbar
                                if (title.contains(context!!.getString(R.string.contact_us_partial_title))) {
                                    configureFragment(
                                        this@VmAemFragment,
                                        ContextCompat.getColor(context!!, R.color.plum_color),
                                        context!!.getString(R.string.contact_us),
                                        ContextCompat.getColor(context!!, R.color.white),
                                        ContextCompat.getColor(context!!, R.color.white)
                                    )
                                    binding?.footerIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_white,null))
                                    binding?.contactUsUserInfo?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.plum_color))
                                    binding?.closeIcon?.setColorFilter(ContextCompat.getColor(context!!, R.color.plum_color))
                                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))
                                    binding?.vmAemToolbarTv?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.plum_color))

                                    loadAccountDetails()

                                    // The three ConstraintSets run in order, and each clones the
                                    // layout after the previous applyTo, so every link builds on
                                    // the last: toolbar, then user info bar, then curve, then
                                    // swipe-refresh. The cast throws if the swipe-refresh parent
                                    // is not a ConstraintLayout.
                                    var parent = binding?.swiperefreshVmAem?.parent as ConstraintLayout
                                    var cs1 = ConstraintSet()
                                    cs1.clone(parent)
                                    cs1.connect(binding!!.contactUsUserInfo.id, ConstraintSet.TOP, binding!!.vmAemToolbarTv.id, ConstraintSet.BOTTOM, 0)
                                    cs1.applyTo(parent)

                                    var cs2 = ConstraintSet()
                                    cs2.clone(parent)
                                    cs2.connect(binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.TOP, binding!!.contactUsUserInfo.id, ConstraintSet.BOTTOM, 0)
                                    cs2.applyTo(parent)

                                    var cs3 = ConstraintSet()
                                    cs3.clone(parent)
                                    cs3.connect(binding!!.swiperefreshVmAem.id, ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.BOTTOM, 0)
                                    cs3.applyTo(parent)

                                    binding?.contactUsUserInfo?.visibility = View.VISIBLE
                                    binding?.c()
                                } else {
                                    // In this page mode, any title that lacks the contact-us
                                    // fragment gets the red help styling instead of the plum
                                    // header.
                                    viewModel?.contentVisible?.set(false)
                                    viewModel?.toolbarText?.set(context!!.getString(R.string.help))
                                    binding?.vmAemToolbarCurveIv?.setColorFilter(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.vmAemToolbarTv?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.contactUsUserInfo?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.vmAemToolbarCurveIv?.visibility = View.VISIBLE

                                    // Without the user info bar, the chain is toolbar, then curve,
                                    // then swipe-refresh. Each set clones the layout only after
                                    // the previous one is applied.
                                    var parent = binding?.swiperefreshVmAem?.parent as ConstraintLayout
                                    var cs1 = ConstraintSet()
                                    cs1.clone(parent)
                                    cs1.connect(binding!!.vmAemToolbarCurveIv.id, ConstraintSet.TOP, binding!!.vmAemToolbarTv.id, ConstraintSet.BOTTOM, 0)
                                    cs1.applyTo(parent)

                                    var cs2 = ConstraintSet()
                                    cs2.clone(parent)
                                    cs2.connect(binding!!.swiperefreshVmAem.id, ConstraintSet.TOP, binding!!.vmAemToolbarCurveIv.id, ConstraintSet.BOTTOM, 0)
                                    cs2.applyTo(parent)

                                    binding?.c()
                                }
                            }
                        }
                    }
                }

                if (viewModel?.pageHeight == 14) {
                    // Lets a touch give the web view focus, which text fields in the page need
                    // before they can take keyboard input.
                    binding?.vmAemWebview?.isFocusable = true
                    binding?.vmAemWebview?.isFocusableInTouchMode = true
                }

                // Page scripts reach JsInterface through the global name "android", so renaming it
                // breaks those calls.
                binding?.vmAemWebview?.addJavascriptInterface(JsInterface(), "android")
                WebViewUtil.setupWebView(binding?.vmAemWebview, fragmentNavigator, tabController)
            }
        }
    }


    /**
     * Returns whether the web view has history to go back to.
     */
    fun handleBackPressed(): Boolean {
        // Returns false while there is no binding, so this is safe to call before the view exists
        // or after it is gone.
        return if (binding != null) binding?.vmAemWebview?.canGoBack()!! else false
    }

    companion object Factory {

        /**
         * Create a new instance of the fragment, storing the fragment type
         * in its arguments.
         */
        fun newInstance(fragmentKey: Int) = VmAemFragment()
                .apply {
                    arguments = Bundle().apply {
                        // Anything reading the fragment type back must use this same
                        // "FRAGMENT_TYPE" key.
                        putInt("FRAGMENT_TYPE", fragmentKey)
                    }
                }
    }

}
