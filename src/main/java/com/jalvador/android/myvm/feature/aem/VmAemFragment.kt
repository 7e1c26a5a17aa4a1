/*
 * Shows one of several help, bill, legal, contact-us and feedback pages in a WebView. It picks the
 * URL, header colours, title and layout constraints from the integer page type that onCreate
 * copies from the FRAGMENT_TYPE argument into viewModel.pageHeight. onCreate also subscribes
 * observers to five LiveData signals on WebViewModel; onCreateView inflates the binding and runs
 * setupRefreshAndTimer, applyViewState, setupWebView and initRemoteConfig in that order, and
 * onViewCreated then loads the first page. While a page runs, its JavaScript calls
 * JsInterface.setPageHeight, which resizes the web view and sets banner, menu and message state
 * for the current type. Back navigation, pull-to-refresh with a retry cap and a 60-second
 * cooldown, and an inline error page all work from the web view's current URL and viewModel.title,
 * and many paths raise flags on the activity-scoped MainViewModel.
 */
package com.jalvador.android.myvm.feature.aem

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.inject.component.ActivityComponentImpl
import com.jalvador.android.myvm.inject.component.UiComponent
import com.jalvador.android.myvm.di.module.UiModule
import com.jalvador.android.myvm.feature.feedback.FeedbackActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.servicestatus.DiagnoseFragment
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R
import javax.inject.Inject
import webview.WebViewUtil

/**
 * The fragment is its own SwipeRefreshLayout listener, and setupWebView passes it to
 * LoaderWebViewClient. The WebViewCallback and AemView overrides below are the entry points other
 * objects can use to drive loading, error and back state. Create instances through newInstance so
 * the page type argument is present.
 */
class VmAemFragment : Fragment(), WebViewCallback, AemView, SwipeRefreshLayout.OnRefreshListener {

    
    
    /**
     * Filled only when initRemoteConfig injects this fragment during onCreateView.
     * checkPageLoaded, loadSupportPage, setUserVisibleHint and onActivityCreated all read it, so
     * they depend on that injection having run first.
     */
    @Inject lateinit var remoteConfigHelper: RemoteConfigManager
    
    /**
     * Created directly in onCreate rather than taken from a provider, so it lives exactly as long
     * as this fragment instance. Its pageHeight holds the page type that nearly every method here
     * switches on.
     */
    private var viewModel: WebViewModel? = null
    /**
     * Activity-scoped model shared with the host. Its mutableShowHelp, mutableShowMenu,
     * mutableShowStatus and similar LiveData are how this fragment signals outside itself. It is
     * assigned in onCreate and, if still null, again in setupWebView and onActivityCreated.
     */
    private var mainViewModel: MainViewModel? = null
    /**
     * Null until onCreateView inflates fragment_aem, which is why nearly every access goes through
     * a safe call.
     */
    private var binding: AemContentBinding? = null
    /**
     * Always holds a LoaderWebViewClient once setupWebView has run. onDestroy casts it back to
     * that type to call cancelTimeout, so storing any other WebViewClient here would make that
     * cast throw.
     */
    private var fragmentNavigator: WebViewClient? = null
    /**
     * Holds the anonymous ExternalLinkChromeClient from setupWebView. Its onReceivedTitle override
     * restyles the header for type 7 according to the page title.
     */
    private var tabController: WebChromeClient? = null
    /**
     * Cooldown that refreshContent starts once the retry cap is passed. Its onFinish resets the
     * retry counters and restores this fragment as the refresh listener.
     */
    private var timer: CountDownTimer? = null
    /**
     * False until the first pull-to-refresh. The timer's onFinish, clearState and onDestroy set it
     * back to false.
     */
    private var hasRefreshed = false
    /**
     * First height the type-1 page reports through setPageHeight. handleBack later sizes the web
     * view to this value plus 250.
     */
    private var baseHeight = 0
    /**
     * Pixel height worked out for types 8 and 13 from the reported height times display density.
     * handleBack reuses it when leaving a type-9 page, and it stays 0 until such a report arrives.
     */
    private var errorCount = 0
    /**
     * Set true after the first type 8/13 resize in setPageHeight and never reset, so that resize
     * happens once per fragment instance.
     */
    private var animationDone = false
    /**
     * Guards the type-7 help URL fetch in setUserVisibleHint; onDestroyView clears it so a new
     * view can fetch again.
     */
    private var hasStarted = false
    private var pageLoaded: Boolean = false
    /**
     * Counts reloads triggered by pull-to-refresh. refreshContent stops reloading once it goes
     * above 2, and the timer and clearState reset it to 0.
     */
    private var currentServiceType: Int = 0
    /**
     * Starts true, is set by onCreateAnimation and is cleared by onPause. When onResume finds it
     * still false, no transition animation has been created since the pause.
     */
    private var animationStarted = true
    /**
     * Starts true so that the first type-1 height report is captured.
     */
    private var urlChecked: Boolean = true
    
    private var stateFlag: Boolean = false
    private var isLoaded = false
    /**
     * Preference key read as a boolean in setPageHeight for type 3. True shows the menu, false
     * shows the banner.
     */
    private val fragmentTag = "hide_run_test"
    /**
     * Preference key read in setupContactUsPage to choose between the two contact-us URLs.
     */
    private val featureKey = "is_contact_us_v1_present"
    private var isPageLoading: Boolean = false
    private var isPageReady: Boolean = false
    /**
     * Set in onResume and cleared only in onDestroyView, so it stays true while the fragment is
     * paused. contentLiveData acts on reloadSignal only while this is true.
     */
    private var viewResumed: Boolean = false
    private var webViewExpanded: Boolean = false
    private var callbackReceived: Boolean = false
    private var pageFlag = false

    
    /**
     * Registered on remoteConfigHelper.helpUrlData in onActivityCreated. It loads the value as a
     * URL only when the value is non-null and longer than five characters; a 5-character value is
     * ignored and a 6-character one is loaded.
     */
    private val errorMessage: Observer<String> = object : Observer<String> {
        override fun onChanged(t: String?) {
            t?.let { errString ->
                if (errString.length > 5) {
                    binding?.webView?.loadUrl(errString)
                }
            }
        }
    }
    
    // After a short delay, shows the help content if the web view is on one of the help pages.
    private fun checkPageLoaded() {
        // The Handler is bound to the calling thread's looper and fires after 1000 ms.
        // runOnUiThread then makes sure the web view is read on the main thread, and nothing
        // happens if the activity, context or URL is gone by then.
        Handler().postDelayed(Runnable {
            activity?.runOnUiThread(Runnable {
                context?.let { ctx ->
                    binding?.webView?.url?.let {
                        // Both comparisons use exact equality, one against the bundled help_url
                        // string and one against the remote-config value. A help page whose URL
                        // differs only by a query or fragment does not trigger showHelpContent.
                        if (binding?.webView?.url == ctx.getString(R.string.help_url) || binding?.webView?.url == remoteConfigHelper.helpUrlData.value) {
                            showHelpContent()
                        }
                    }
                }
                
            })
            
        }, 1000)
    }
    
    /**
     * Reacts to homeSignal becoming true. Writing false back at the end re-enters this observer
     * with false, which the check ignores, and leaves false as the stored value.
     */
    private val dismissEvent = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isOver ->
                if (isOver) {
                    // The type becomes 9 before the fallback page loads. Later back handling and
                    // setPageHeight therefore apply their type-9 rules to this page.
                    viewModel?.pageHeight = 9
                    showContactUsFallback()
                    viewModel?.homeSignal?.value = false
                }
            }
        }
    }
    
    /**
     * Reacts to retrySignal. For types 2, 3, 4 and 5 it shows DiagnoseFragment with the matching
     * service name in the parent's service_status_frame. For any other type the begun transaction
     * is never committed, so nothing changes on screen.
     */
    private val loadingLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { showDiagnoseFragment ->
                if (showDiagnoseFragment) {
                    // The diagnose screen replaces this page in the parent's child manager (the
                    // service tab's, which Back pops), so it only opens when this fragment is nested.
                    if (parentFragment != null) {
                        val fragmentTransaction = parentFragment?.childFragmentManager?.beginTransaction()
                        fragmentTransaction?.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_right,
                            R.anim.enter_from_right,
                            R.anim.exit_to_right
                        )
                        fragmentTransaction?.addToBackStack("diagnose_tag")
                        // Types 3 and 5 both map to Broadband, 4 maps to TV and 2 maps to Phone.
                        when (viewModel?.pageHeight) {
                            3, 5 -> {
                                fragmentTransaction?.replace(R.id.service_status_frame, DiagnoseFragment.newInstance("Broadband"), "diagnose_tag")
                                fragmentTransaction?.commit()
                                // The stored value equals its key. applyViewState for type 11 only
                                // tests these keys for non-null, so any stored value counts as a
                                // requested check.
                                PreferencesHelper.putString(context, "Broadband", "Broadband")
                            }
                            4 -> {
                                fragmentTransaction?.replace(R.id.service_status_frame, DiagnoseFragment.newInstance("TV"), "diagnose_tag")
                                fragmentTransaction?.commit()
                                PreferencesHelper.putString(context, "TV", "TV")
                            }
                            2 -> {
                                fragmentTransaction?.replace(R.id.service_status_frame, DiagnoseFragment.newInstance("Phone"), "diagnose_tag")
                                fragmentTransaction?.commit()
                                PreferencesHelper.putString(context, "Phone", "Phone")
                            }
                        }
                        
                        
                    }
                    
                    // Cleared even when no transaction was committed, so the next true is seen as
                    // a new request.
                    viewModel?.retrySignal?.value = false
                    
                }
            }
        }
    }
    
    /**
     * Reacts to backSignal; resetLoadingState itself writes false back to backSignal.
     */
    private val refreshEvent = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let {
                if (it) {
                    resetLoadingState()
                }
            }
        }
    }
    
    /**
     * Reacts to reloadSignal. It runs handleBack only while the view is resumed and an activity is
     * attached; otherwise the true value is left in place and not acted on.
     */
    private val contentLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isReady ->
                if (isReady) {
                    if (viewResumed && activity != null) {
                        handleBack()
                        viewModel?.reloadSignal?.value = false
                    }
                }
            }
        }
    }
    
    /**
     * Reacts to closeSignal. It switches to type 6, clears the progress message, loads the contact
     * page through setupContactUsPage, and then writes false back.
     */
    private val progressLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isReady ->
                if (isReady) {
                    viewModel?.pageHeight = 6
                    viewModel?.progressVisible?.set(false)
                    viewModel?.message?.set("")
                    setupContactUsPage()
                    viewModel?.closeSignal?.value = false
                }
            }
        }
    }


    /* Sets the header, colours and layout constraints for the current page type */
    private fun applyViewState() {
        // The hard cast needs binding to exist and refreshLayout's parent to be a
        // ConstraintLayout. It throws otherwise, so this can run only after onCreateView's
        // inflate.
        val constraintLayout = binding?.refreshLayout?.parent as ConstraintLayout
        // These vals have no initializer. Each branch assigns them once before applyConfiguration
        // reads them, which is what the compiler requires.
        val backgroundColor: Int
        val title: String
        val titleColor: Int
        val iconTintColor: Int
        viewModel?.progressVisible?.set(false)
        viewModel?.message?.set("")


        // Every listed type sets its colours and title through applyConfiguration plus loading and
        // content visibility. A type not listed, such as 12, gets only the progress reset above.
        when (viewModel?.pageHeight) {
            7 -> {
                /* Set the background colour to MyVm Red */
                if (context != null) {
                    backgroundColor = ContextCompat.getColor(context!!, R.color.myvm_red)
                    title = context?.getString(R.string.help)!!
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }

                // Type 7 hides the loading view here. The onReceivedTitle override in setupWebView
                // restyles the header later, once the page title arrives.
                viewModel?.loadingState?.set(View.GONE)
                viewModel?.contentVisible?.set(false)
            }

            11 -> {
                if (context != null) {
                    // The stored preference keys decide the title. A Broadband or TV entry gives
                    // the more-help title and shows refresh. A Phone entry alone gives contact-us
                    // and hides refresh. No entry gives an empty title.
                    val statusCheckRequested: String? =
                        PreferencesHelper.getString(context, "Broadband")
                    val entertainmentStatusCheckRequested: String? =
                        PreferencesHelper.getString(context, "TV")
                    val mobileStatusCheckRequested: String? =
                        PreferencesHelper.getString(context, "Phone")

                    title = if (null != statusCheckRequested || null != entertainmentStatusCheckRequested) {
                        viewModel?.refreshVisible?.set(true)
                        // The cast needs loadingView to sit inside a LinearLayout, otherwise it
                        // throws.
                        val params: LinearLayout.LayoutParams =
                            binding?.loadingView?.layoutParams as LinearLayout.LayoutParams
                        // This edits the LayoutParams object already attached to loadingView
                        // rather than assigning a new one.
                        params.topMargin = context?.resources!!
                            .getDimensionPixelOffset(R.dimen.one_last_check_loading_top_margin)
                        context?.getString(R.string.more_help)!!
                    } else if (null != mobileStatusCheckRequested) {
                        viewModel?.refreshVisible?.set(false)
                        context?.getString(R.string.contact_us)!!
                    } else {
                        ""
                    }
                    backgroundColor = ContextCompat.getColor(context!!, R.color.purple)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    // Type 11 shows both the loading view and the content area, unlike types 1 to
                    // 5, which hide content.
                    viewModel?.loadingState?.set(View.VISIBLE)
                    viewModel?.contentVisible?.set(true)

                    /* Change the drawable to a profile icon */
                    binding?.footerIcon
                        ?.setImageDrawable(
                            resources.getDrawable(
                                R.drawable.ic_profile_white,
                                null
                            )
                        )
                    // Type 11 hides banner, menu and toolbar and gives the footer the purple
                    // colour, matching the header set above.
                    viewModel?.bannerVisible?.set(false)
                    viewModel?.menuVisible?.set(false)
                    viewModel?.contentVisible?.set(true)
                    viewModel?.toolbarVisible?.set(false)
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.purple))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))
                    binding?.vmWvFragTitleContactInfoCurve?.visibility = View.VISIBLE

                    binding?.apply {
                        // Three separate clone, connect and applyTo passes chain the views top to
                        // bottom: user info under the toolbar, then the curve under the user info,
                        // then the refresh layout under the curve. Each clone picks up the
                        // constraints applied by the pass before it.
                        var constraintSet: ConstraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            contactUsUserInfo.id,
                            ConstraintSet.TOP,
                            this.vmAemToolbarTv.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.TOP, contactUsUserInfo.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            refreshLayout.id,
                            ConstraintSet.TOP, vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        contactUsUserInfo.visibility = View.VISIBLE
                        // bringToFront keeps the user info bar drawn above views that now overlap
                        // it after the constraint changes.
                        contactUsUserInfo.bringToFront()
                        footerIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_white, null))
                        // Fills subtitle and alert text from the current account before the status
                        // bar is recoloured. Type 11 is the only branch that changes the status
                        // bar.
                        loadAccountDetails()
                        applyStatusBarColor(R.color.purple)
                    }
                }
            }

            6 -> {
                if (context != null) {
                    title = context?.getString(R.string.contact_us)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                // Type 6 shows the content area, while types 5, 2 to 4, 1, 0 and 10 below hide it.
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(true)
            }

            5 -> {
                if (context != null) {
                    title = context?.getString(R.string.wifi_issues_service_txt)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            2,
            3,
            4 -> {
                if (context != null) {
                    title = context?.getString(R.string.service_webview_fragment_title)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            14 -> {
                if (context != null) {
                    title = context?.getString(R.string.submit_feedback)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.myvm_red)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
            }

            1 -> {
                if (context != null) {
                    title = context?.getString(R.string.understanding_your_bill)!!
                    backgroundColor =
                        ContextCompat.getColor(context!!, R.color.bill_title_background)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            0 -> {
                if (context != null) {
                    title = context?.getString(R.string.the_legal_stuff)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
                // Among the branches, only type 0 also asks the host to show the menu.
                mainViewModel?.mutableShowMenu?.value = true
            }

            10 -> {
                if (context != null) {
                    title = context?.getString(R.string.first_bill_webview_title)!!
                    backgroundColor =
                        ContextCompat.getColor(context!!, R.color.bill_title_background)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            // Types 8 and 13 share the need-more-information header. They load account details,
            // use plum footer colouring, attach the refresh layout below the curve view and show a
            // retry button.
            8,
            13 -> {
                if (context != null) {
                    title = context?.getString(R.string.need_more_information)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    viewModel?.loadingState?.set(View.VISIBLE)
                    loadAccountDetails()
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.plum_color))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))

                    if (binding != null) {
                        /* Change the drawable to a profile icon */
                        binding?.footerIcon
                            ?.setImageDrawable(
                                context!!.resources.getDrawable(
                                    R.drawable.ic_profile_white,
                                    null
                                )
                            )
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            binding!!.refreshLayout.id,
                            ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        binding?.retryButton?.visibility = View.VISIBLE
                        // Retry goes through reloadPage, so it follows the network check and the
                        // data-URL handling there.
                        binding?.retryButton?.setOnClickListener { reloadPage() }
                        binding?.webContainer?.visibility = View.VISIBLE
                        binding?.executePendingBindings()
                    }
                }
            }

            // Type 9 matches types 8 and 13 except that it shows no retry button or web container
            // and titles the page contact us.
            9 -> {
                if (context != null) {
                    title = context?.getString(R.string.contact_us)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    viewModel?.loadingState?.set(View.VISIBLE)
                    loadAccountDetails()
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.plum_color))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))

                    if (binding != null) {
                        /* Change the drawable to a profile icon */
                        binding?.footerIcon
                            ?.setImageDrawable(
                                context?.resources?.getDrawable(
                                    R.drawable.ic_profile_white,
                                    null
                                )
                            )
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            binding!!.refreshLayout.id,
                            ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)
                        binding?.executePendingBindings()
                    }
                }
            }
        }
    }



    // Enlarges the tappable area around the header icon.
    private fun expandTouchArea() {
        if (binding != null) {
            val parent = binding?.headerIcon?.parent as View
            // Posting waits until the parent has been laid out, because getHitRect on a view that
            // has not been laid out gives an empty rectangle.
            parent.post {
                val rect = Rect()
                binding?.headerIcon?.getHitRect(rect)

                // Adds 50 pixels on each side; for example, a 48×48 hit rect becomes 148×148.
                val EXTRA_SIZE = 50
                rect.top -= EXTRA_SIZE
                rect.left -= EXTRA_SIZE
                rect.bottom += EXTRA_SIZE
                rect.right += EXTRA_SIZE

                // A view holds only one TouchDelegate, so this replaces any delegate the parent
                // already had.
                parent.touchDelegate = TouchDelegate(rect, binding?.headerIcon)
            }
        }
    }

    /**
     * Built per fragment in initRemoteConfig and kept after injection.
     */
    lateinit var remoteConfigComponent: UiComponent

    /**
     * Builds a UiComponent with a UiModule for this fragment and injects it, which is the only
     * place remoteConfigHelper gets assigned.
     */
    private fun initRemoteConfig() {
        remoteConfigComponent = ActivityComponentImpl.builder().activityModule(UiModule(this)).build()
        remoteConfigComponent.injectVmAemFragment(this)
    }


    /**
     * Sets mutableHideDataError to true and then immediately to false. Active observers see a
     * one-off pulse on the main thread, and the stored value ends false. backSignal is then
     * cleared.
     */
    private fun resetLoadingState() {
        mainViewModel?.let { mainModel ->
            mainModel.mutableHideDataError?.value = true
            mainModel.mutableHideDataError?.value = false
        }
        viewModel?.backSignal?.value = false
    }

    /**
     * Does nothing unless both binding and context exist. It restyles the header for contact us,
     * records a page view, loads one of two contact URLs based on a boolean resource, and hides
     * the retry button and its container.
     */
    private fun showContactUsFallback() {
        // Copying context into a local gives a value that smart-casts to non-null for the rest of
        // the method.
        val context = context
        if (binding != null && context != null) {
            applyConfiguration(
                    ContextCompat.getColor(context, R.color.plum_color),
                    context.getString(R.string.contact_us),
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.white))
            AnalyticsTracker.trackPageView(context, context.getString(R.string.need_more_information))
            // With EvdeDex enabled, the messaging page loads in place of the fault contact
            // page.
            if (context.resources.getBoolean(R.bool.evdedex_enabled)) {
                binding?.webView?.loadUrl(context.getString(R.string.message_url_for_webview))
            } else {
                binding?.webView?.loadUrl(context.getString(R.string.contact_us_fault_url))
            }
            binding?.retryButton?.visibility = View.GONE
            binding?.webContainer?.visibility = View.GONE
            binding?.emptyText?.text = context.getString(R.string.contact_us)
        }
    }

    /**
     * Loads the starting URL for the current page type, then stores the web view's URL in
     * viewModel.title. reloadPage reloads that title to leave the inline error page.
     */
    private fun loadSupportPage() {
        binding?.let { binding ->
            val context = context
            when (viewModel?.pageHeight) {
                0 -> context?.let { binding.webView.loadUrl(it.getString(R.string.terms_url)) }
                1 -> context?.let { binding.webView.loadUrl(it.getString(R.string.understanding_your_bill_url)) }
                2 -> context?.let { binding.webView.loadUrl(it.getString(R.string.service_help_phone_url)) }
                3 -> context?.let { binding.webView.loadUrl(it.getString(R.string.service_help_broadband_url)) }
                4 -> {
                    // Users with the Horizon package get a separate TV help page.
                    if (context != null) {
                        var url: String? = context.getString(R.string.service_help_tv_url)
                        if (PreferencesHelper.getBoolean(context, "is_horizon_package_present")) {
                            url = context.getString(R.string.service_help_tv_horizon_url)
                        }
                        binding.webView.loadUrl(url)
                    }
                }
                5 -> context?.let { binding.webView.loadUrl(it.getString(R.string.service_help_improve_wifi_url)) }
                6 -> context?.let { binding.webView.loadUrl(it.getString(R.string.service_help_contact_us_url)) }
                11 -> context?.let {
                    if (it.resources.getBoolean(R.bool.evdedex_enabled)) {
                        binding.webView.loadUrl(getString(R.string.message_url_for_webview))
                    } else {
                        binding.webView.loadUrl(getString(R.string.service_help_contact_us_url))
                    }
                }
                // Type 7 loads no URL here; it calls fetchHelpUrl only while attached. The only
                // load path for type 7 in this class is the helpUrlData observer errorMessage.
                7 -> if (isAdded && activity != null) {
                    remoteConfigHelper.fetchHelpUrl(activity!!)
                }
                8 -> context?.let { binding.webView.loadUrl(it.getString(R.string.need_more_info_url)) }
                9 -> context?.let { context ->
                    showLoading()
                    if (context.resources.getBoolean(R.bool.evdedex_enabled)) {
                        binding.webView.loadUrl(context.getString(R.string.message_url_for_webview))
                    } else {
                        binding.webView.loadUrl(context.getString(R.string.contact_us_fault_url))
                    }
                }
                10 -> context?.let { content -> binding.webView.loadUrl(content.getString(R.string.first_bill_url)) }
                13 -> context?.let { content -> binding.webView.loadUrl(content.getString(R.string.need_more_info_fault_url)) }
                14 -> context?.let { binding.webView.loadUrl(it.getString(R.string.feedback_url)) }
            }
            // Runs for every type, including ones with no branch above, in which case it records
            // whatever URL the web view already has.
            viewModel?.title = binding.webView.url
        }
    }

    /**
     * Uses a light grey header with black text and icon. It loads contact_us_v2 when the
     * featureKey preference is true and the messaging URL otherwise, and loads nothing without a
     * binding.
     */
    private fun setupContactUsPage() {
        val context = context
        if (context != null) {
            applyConfiguration(
                    ContextCompat.getColor(context, R.color.light_grey),
                    context.getString(R.string.contact_us),
                    ContextCompat.getColor(context, R.color.myvm_black),
                    ContextCompat.getColor(context, R.color.myvm_black))

            if (binding != null) {
                if (PreferencesHelper.getBoolean(context, featureKey)) {
                    binding?.webView?.loadUrl(context.getString(R.string.contact_us_v2))
                } else {
                    binding?.webView?.loadUrl(context.getString(R.string.message_url_for_webview))
                }
            }
        }
    }

    /**
     * Shows the content area even when no account exists. Subtitle and alert text are set only
     * when the current application instance has an account whose accountNumber is non-null.
     */
    private fun loadAccountDetails() {
        viewModel?.contentVisible?.set(true)

        val account = MyVmApplication.currentInstance()?.accountIdentification

        account?.accountNumber?.let {
            viewModel?.subtitle?.set(account.siteReference.toString())
            viewModel?.alertText?.set(account.accountNumber)
        }
    }

    /**
     * Sets up the refresh colours and listener and creates the timer without starting it; only
     * refreshContent starts it.
     */
    private fun setupRefreshAndTimer() {
        context?.let {
            binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.myvm_red))
            binding?.refreshLayout?.setOnRefreshListener(this)
        }

        // 60000 ms in total with 1000 ms ticks. Only onFinish does any work, so each start gives a
        // 60-second cooldown.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                hasRefreshed = false
                currentServiceType = 0
                // Restores this fragment as the listener, replacing the spinner-only listener that
                // refreshContent installs after the cap.
                binding?.refreshLayout?.setOnRefreshListener(this@VmAemFragment)
            }
        }
    }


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
            // LOAD_NO_CACHE skips the HTTP cache, so every load goes to the network.
            binding?.webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            binding?.webView?.isVerticalScrollBarEnabled = false
            binding?.webView?.isHorizontalScrollBarEnabled = false
            binding?.webView?.isScrollContainer = false
            binding?.webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            if (activity != null && context != null) {
                // mainViewModel can still be null here if no activity was attached during
                // onCreate.
                if (mainViewModel == null) mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
                // This fragment is passed in as the third argument, which gives the client access
                // to the callback overrides below.
                fragmentNavigator = LoaderWebViewClient(activity, mainViewModel, this, 0, context!!, "")
                // An anonymous subclass lets onReceivedTitle read this fragment's state; the base
                // handling still runs first.
                tabController = object : ExternalLinkChromeClient(activity!!, binding!!.webView, 0, context!!) {
                    override fun onReceivedTitle(view: WebView, title: String) {
                        super.onReceivedTitle(view, title)
                        if (isAdded && context != null) {
                            // Only type 7 reacts. The page title, not the URL, decides between the
                            // contact-us styling and the help styling.
                            if (viewModel?.pageHeight == 7 && binding != null) {
                                // Contact us page: plum header with the user info bar below the toolbar
                                if (title.contains(context!!.getString(R.string.contact_us_partial_title))) {
                                    applyConfiguration(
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

                                    // The same three-step chain as the type-11 branch of
                                    // applyViewState: user info under the toolbar, curve under the
                                    // user info, refresh layout under the curve.
                                    var parent = binding?.refreshLayout?.parent as ConstraintLayout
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
                                    cs3.connect(binding!!.refreshLayout.id, ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.BOTTOM, 0)
                                    cs3.applyTo(parent)

                                    binding?.contactUsUserInfo?.visibility = View.VISIBLE
                                    binding?.executePendingBindings()
                                } else {
                                    // Any other title restores the red help header and hangs the
                                    // refresh layout off the toolbar curve instead of the user
                                    // info bar.
                                    viewModel?.contentVisible?.set(false)
                                    viewModel?.toolbarText?.set(context!!.getString(R.string.help))
                                    binding?.vmAemToolbarCurveIv?.setColorFilter(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.vmAemToolbarTv?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.contactUsUserInfo?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.myvm_red))
                                    binding?.vmAemToolbarCurveIv?.visibility = View.VISIBLE

                                    var parent = binding?.refreshLayout?.parent as ConstraintLayout
                                    var cs1 = ConstraintSet()
                                    cs1.clone(parent)
                                    cs1.connect(binding!!.vmAemToolbarCurveIv.id, ConstraintSet.TOP, binding!!.vmAemToolbarTv.id, ConstraintSet.BOTTOM, 0)
                                    cs1.applyTo(parent)

                                    var cs2 = ConstraintSet()
                                    cs2.clone(parent)
                                    cs2.connect(binding!!.refreshLayout.id, ConstraintSet.TOP, binding!!.vmAemToolbarCurveIv.id, ConstraintSet.BOTTOM, 0)
                                    cs2.applyTo(parent)

                                    binding?.executePendingBindings()
                                }
                            }
                        }
                    }
                }

                // Only type 14, the feedback page, makes the web view focusable, so its form
                // fields can take keyboard input.
                if (viewModel?.pageHeight == 14) {
                    binding?.webView?.isFocusable = true
                    binding?.webView?.isFocusableInTouchMode = true
                }

                // Page scripts can reach the object as window.android; setPageHeight is its only
                // @JavascriptInterface method.
                binding?.webView?.addJavascriptInterface(JsInterface(), "android")
                // When activity or context is null, this whole block is skipped, and this method
                // installs no clients or JavaScript interface.
                WebViewUtil.setupWebView(binding?.webView, fragmentNavigator, tabController)
            }
        }
    }


    /**
     * Returns whether the web view has history to go back to.
     */
    fun handleBackPressed(): Boolean {
        return if (binding != null) binding?.webView?.canGoBack()!! else false
    }



    /**
     * Handles three cases. Type 14 closes the feedback activity or pops the activity's fragment
     * stack, then hides the keyboard. Otherwise, if the web view has history, it goes back within
     * the page and adjusts the layout per type. Otherwise it pops a fragment back stack and
     * signals the host.
     */
    fun handleBack() {
        if (viewModel?.pageHeight == 14 && activity != null) {
            if (activity is FeedbackActivity) {
                activity?.finish()
            } else {
                activity?.supportFragmentManager?.popBackStack()
                mainViewModel?.mutableShowHelp?.value = true
            }
            // Hides the soft keyboard using the content view's window token, because type 14 is
            // the page that makes the web view focusable for typing.
            val view = activity?.findViewById<View>(android.R.id.content)
            view?.apply {
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.windowToken, 0)
            }
        } else if (binding?.webView?.canGoBack()!!) {
            // Leaving a messaging page re-shows help unless the type is 2, 3, 4, 6, 8, 9 or 13.
            if (context != null && binding?.webView?.url != null && binding?.webView?.url!!.contains(context!!.getString(R.string.message_url_for_webview))) {
                if (viewModel?.pageHeight != 8 && viewModel?.pageHeight != 9
                        && viewModel?.pageHeight != 13
                        && viewModel?.pageHeight != 6
                        && viewModel?.pageHeight != 2 && viewModel?.pageHeight != 3
                        && viewModel?.pageHeight != 4) {
                    mainViewModel?.mutableShowHelp?.value = true
                }
            }
            // dismissDialog posts the actual goBack, so the visibility and layout changes below
            // run before the previous page starts loading.
            dismissDialog()
            onWebViewBack()
            // Hidden here; hideLoading is what makes it visible again.
            binding?.webView?.visibility = View.INVISIBLE
            if (viewModel?.pageHeight == 8 || viewModel?.pageHeight == 13) {
                binding?.retryButton?.visibility = View.VISIBLE
                binding?.webContainer?.visibility = View.VISIBLE
                if (context != null) {
                    binding?.emptyText?.text = context?.getString(R.string.need_more_information)
                }
            }
            if (viewModel?.pageHeight == 9) {
                binding?.retryButton?.visibility = View.VISIBLE
                binding?.webContainer?.visibility = View.VISIBLE
                if (context != null) {
                    binding?.emptyText?.text = context?.getString(R.string.need_more_information)
                }
                // Restores the height that setPageHeight stored for types 8 and 13, then switches
                // the type to 8 so later back presses follow the type-8 rules.
                binding?.webView?.layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                        errorCount)
                viewModel?.pageHeight = 8
            }
            if (viewModel?.pageHeight == 1) {
                webViewExpanded = true
                // For example, a baseHeight of 1200 gives a web view 1450 pixels tall at full
                // screen width.
                binding?.webView?.layoutParams = LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                        baseHeight + 250)
            }

            // Type 6 turns back into type 2 when going back within the page.
            if (viewModel?.pageHeight == 6) {
                viewModel?.pageHeight = 2
            }
        } else {
            // Pops the parent's child stack only with more than one entry; with one or none, this fragment's manager pops
            // instead.
            if (parentFragment != null && parentFragment!!.childFragmentManager.backStackEntryCount > 1) {
                parentFragment?.childFragmentManager?.popBackStack()
            } else {
                fragmentManager?.popBackStack()
            }
            // Types 0 and 14 also re-show help, and every pop in this branch re-shows status.
            if (viewModel?.pageHeight == 0 ||
                    viewModel?.pageHeight == 14) {
                mainViewModel?.mutableShowHelp?.value = true
            }
            mainViewModel?.mutableShowStatus?.value = true
        }
    }

    /**
     * Cancelling the cooldown timer keeps its onFinish from touching counters or the binding after
     * destruction. The web view is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        if (fragmentNavigator != null) {
            (fragmentNavigator as LoaderWebViewClient).cancelTimeout()
        }
        binding?.webView?.destroy()
        timer?.cancel()
        hasRefreshed = false
        super.onDestroy()
    }

    /**
     * Clearing hasStarted lets the next view fetch the type-7 help URL again from
     * setUserVisibleHint.
     */
    override fun onDestroyView() {
        viewResumed = false
        hasStarted = false
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag lets onResume tell whether a fragment transition animation has been
        // created since this pause.
        animationStarted = false
        binding?.webView?.onPause()
    }

    /**
     * The menu signal fires only on a resume with no transition animation since onPause, while the
     * fragment is marked visible, and when viewModel.title contains the messaging URL.
     */
    override fun onResume() {
        super.onResume()
        viewResumed = true
        if (context != null && !animationStarted && userVisibleHint) {
            if (viewModel?.title != null) {
                if (viewModel?.title!!.contains(context?.getString(R.string.message_url_for_webview)!!)) {
                    mainViewModel?.mutableShowMenu?.value = true
                }
            }
        }
        binding?.webView?.onResume()
    }

    /**
     * Replaces the page with inline HTML through loadData. The resulting data: URL is what
     * reloadPage's first branch detects to return to the page stored in viewModel.title.
     */
    override fun showErrorPage() {
        // hideProgress stops the spinner and makes the web view visible so the error text can be
        // seen.
        hideProgress()
        binding?.webView?.post {
            // context is checked inside the posted block because it runs later and may be null by
            // then.
            if (context != null) {
                binding?.webView?.loadData(
                    "<!DOCTYPE html><html><head><style type=text/css>.error{ text-align:center; padding: 70px 0; }</style></head><body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>",
                    "text/html",
                    "UTF-8"
                )
                // Persists that the error page was reached; written only when context is non-null.
                PreferencesHelper.putBoolean(context, "ERROR_HTML_PAGE_REACHED", true)
            }
        }
    }

    override fun showToolbar() {
        viewModel?.toolbarVisible?.set(true)
    }

    override fun showHeaderIcon() {
        binding?.headerIcon?.visibility = View.VISIBLE
    }

    /**
     * Does nothing when the URL or context is null. The posted block goes back one page, or
     * signals mutableShowPackage when there is no history. The contact-us check below runs
     * straight away, before the posted block.
     */
    override fun dismissDialog() {
        if (binding?.webView?.url != null && context != null) {
            binding?.webView?.post {
                if (binding?.webView?.canGoBack()!!) {
                    if (binding?.webView?.url != null && binding?.webView?.url!!.contains(context?.getString(R.string.message_url_for_webview)!!)) {
                        // Same help rule as handleBack, but it also requires the fragment to be
                        // marked visible.
                        if (userVisibleHint) {
                            if (viewModel?.pageHeight != 8 && viewModel?.pageHeight != 9
                                    && viewModel?.pageHeight != 13
                                    && viewModel?.pageHeight != 6
                                    && viewModel?.pageHeight != 2 && viewModel?.pageHeight != 3
                                    && viewModel?.pageHeight != 4) {
                                mainViewModel?.mutableShowHelp?.value = true
                            }
                        }
                    }
                    // The web view is hidden before goBack so the old page is not seen while the
                    // previous one loads.
                    binding?.webView?.visibility = View.INVISIBLE
                    binding?.webView?.goBack()
                    onWebViewBack()
                    if (viewModel?.pageHeight == 8 || viewModel?.pageHeight == 13) {
                        binding?.retryButton?.visibility = View.VISIBLE
                        binding?.webContainer?.visibility = View.VISIBLE
                    }
                } else {
                    mainViewModel?.mutableShowPackage?.value = true
                }
            }
            // Runs before the posted goBack, so it tests the URL of the page being left.
            if (binding?.webView?.url != null) {
                if (binding?.webView?.url!!.contains(context?.getString(R.string.contact_us_partial_url)!!)) {
                    mainViewModel?.mutableShowHelp?.value = true
                }
            }
        }
    }



    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
     * for statusBarColor to take effect.
     */
    private fun applyStatusBarColor(color: Int) {
        if (activity != null) {
            val window: Window? = activity?.window
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(activity!!, color)
            }
        }
    }

    override fun hideHeaderIcon() {
        binding?.headerIcon?.visibility = View.GONE
    }

    /**
     * Does nothing when the web view has no URL. When the URL is the data URL of the inline error
     * page, the page in viewModel.title is loaded instead of reloading the error page.
     */
    override fun reloadPage() {
        if (binding?.webView?.url != null) {
            // The network check comes first; when offline, the offline screen opens whatever the
            // URL is.
            if (RequestHelper.isNetworkAvailable(context)) {
                if (binding?.webView?.url!!.startsWith("data:")) {
                    if (viewModel?.title != null) {
                        binding?.webView?.loadUrl(viewModel?.title)
                    }
                    // Clears the flag that showErrorPage set.
                    PreferencesHelper.putBoolean(context, "ERROR_HTML_PAGE_REACHED", false)
                } else {
                    // Any URL other than the error markup is reloaded, and the error flag is
                    // cleared. When the URL equals the markup, nothing loads, and only the
                    // no-history case is reported through mutableCannotGoBack.
                    if (binding?.webView?.url != "<!DOCTYPE html><html><head><style type=text/css>.error{ text-align:center; padding: 70px 0; }</style></head><body><div class=error>Oops! Something went wrong<br> Pull to refresh or try again later.</div></body></html>") {
                        binding?.webView?.loadUrl(binding?.webView?.url)
                        PreferencesHelper.putBoolean(context, "ERROR_HTML_PAGE_REACHED", false)
                    } else {
                        if (!binding?.webView?.canGoBack()!!) {
                            mainViewModel?.mutableCannotGoBack?.value = true
                        }
                    }
                }
            } else {
                // Device is offline
                RequestHelper.openOfflineScreen(activity)
            }
        }
    }

    override fun hideToolbar() {
        viewModel?.toolbarVisible?.set(false)
    }

    /**
     * Returns userVisibleHint, so it follows whatever visibility the host last set through
     * setUserVisibleHint.
     */
    override fun isFragmentActive(): Boolean {
        return userVisibleHint
    }

    /**
     * Trace: the first pull moves the counter from 0 to 1 and reloads. The second reloads at 1 and
     * moves to 2. The third reloads at 2, moves to 3, restarts the timer and installs a
     * spinner-only listener. Further pulls then only stop the spinner until the timer's onFinish
     * resets everything 60 seconds later.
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
            if (currentServiceType > 2) {
                if (timer != null) {
                    // Cancelling before starting makes the cooldown begin again from 60 seconds
                    // even if it was already running.
                    timer?.cancel()
                    timer?.start()
                }
                // After too many attempts a pull only stops the spinner
                binding?.refreshLayout?.setOnRefreshListener { binding?.refreshLayout?.isRefreshing = false }
            }
        }
    }

    /**
     * Becoming visible shows help, hides refresh and sets menu and header icon state from the
     * current URL. It also fetches the type-7 help URL once and schedules checkPageLoaded.
     * Becoming hidden only shows refresh.
     */
    override fun setUserVisibleHint(z: Boolean) {
        super.setUserVisibleHint(z)
        if (z) {
            mainViewModel?.mutableShowHelp?.value = true
            mainViewModel?.mutableShowRefresh?.value = false
            if (context != null) {
                if (binding?.webView?.url != null) {
                    if (mainViewModel?.mutableShowMenu != null && (binding?.webView?.url!!.contains(context?.getString(R.string.contact_us_url)!!) || binding?.webView?.url!!.contains(context?.getString(R.string.message_url_for_webview)!!))) {
                        mainViewModel?.mutableShowMenu?.value = true
                    }
                    if (binding?.webView?.url!!.contains(context?.getString(R.string.partial_help_url)!!)) {
                        hideHeaderIcon()
                    }
                }
                // loadSupportPage also fetches for type 7 when the view is created. hasStarted
                // limits this path to one fetch until onDestroyView clears it.
                if (!hasStarted && activity != null && viewModel?.pageHeight == 7) {
                    remoteConfigHelper.fetchHelpUrl(activity!!)
                    hasStarted = true
                }
            }
            // Runs even when context is null here, because checkPageLoaded checks context again
            // after its delay.
            checkPageLoaded()
        } else {
            mainViewModel?.mutableShowRefresh?.value = true
        }
    }

    /**
     * Runs after onCreateView, so remoteConfigHelper has already been injected by the time it is
     * observed below.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        if (activity != null) {
            // Only fetched when still null; onCreate assigns it again unconditionally.
            if (mainViewModel == null) {
                mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
            }
        }
        // The fragment, not its view, is the lifecycle owner. When this runs again for a new view,
        // LiveData ignores the repeated observe of the same observer with the same owner.
        remoteConfigHelper.helpUrlData.observe(this, errorMessage)

    }

    /**
     * Bundle.getInt already returns 0 for a missing key, so a bundle without FRAGMENT_TYPE gives
     * type 0. With no arguments at all, pageHeight keeps WebViewModel's own initial value.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        viewModel = WebViewModel()

        if (arguments != null) {
            viewModel?.pageHeight = arguments?.getInt("FRAGMENT_TYPE") ?: 0
        }
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
        }

        // The observers use the fragment as lifecycle owner and are registered before any view
        // exists. LiveData delivers values only once the fragment is started, by which time
        // onCreateView has set binding.
        viewModel?.reloadSignal?.observe(this, contentLiveData)
        viewModel?.retrySignal?.observe(this, loadingLiveData)
        viewModel?.backSignal?.observe(this, refreshEvent)
        viewModel?.homeSignal?.observe(this, dismissEvent)
        viewModel?.closeSignal?.observe(this, progressLiveData)


    }

    /**
     * Order matters. applyViewState and setupWebView read the binding and viewModel set just
     * above. initRemoteConfig must run before onViewCreated's loadSupportPage, which uses
     * remoteConfigHelper for type 7.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_aem, group, false)
        binding?.setViewModel(viewModel)

        setupRefreshAndTimer()
        applyViewState()
        setupWebView()
        initRemoteConfig()

        return binding?.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Loads the first page only after onCreateView has installed the web view clients and
        // JavaScript interface.
        loadSupportPage()
        expandTouchArea()

    }

    override fun onRefresh() {
        refreshContent()
    }

    /**
     * animationStarted is set even when null is returned. No animation is made for pageHeight 7 or
     * when activity is null.
     */
    override fun onCreateAnimation(i1: Int, z: Boolean, i2: Int): Animation? {
        animationStarted = true
        var animation: Animation? = null

        if (activity != null) {
            if (viewModel == null || viewModel?.pageHeight != 7) {
                try {
                    // i2 is used as the animation resource id. If it fails to load,
                    // Resources.NotFoundException is logged, animation stays null and no animation
                    // runs.
                    animation = AnimationUtils.loadAnimation(activity, i2)
                    animation?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            if (view != null && animation != null) {
                                if (viewModel != null) {
                                    when (viewModel?.pageHeight) {
                                        // When the enter animation ends, these types ask the host
                                        // to show the menu; the view check skips this if the view
                                        // is already gone.
                                        1, 2, 3, 4, 5, 6, 10, 11 -> if (mainViewModel?.mutableShowMenu != null) {
                                            mainViewModel?.mutableShowMenu?.value = true
                                        }
                                    }
                                }
                            }
                        }
                    })
                } catch (e1: Resources.NotFoundException) {
                    CrashReporter.logException(e1)
                }
            }
        }
        return animation
    }


    /**
     * Callers always pass background colour, title, title colour and icon tint, in that order.
     * These land in setTabIndex, setToolbarText, setProgress and setErrorState respectively.
     */
    private fun applyConfiguration(tabIndex: Int, title: String, progress: Int, errorState: Int) {
        viewModel?.setTabIndex(tabIndex)
        viewModel?.setToolbarText(title)
        viewModel?.setProgress(progress)
        viewModel?.setErrorState(errorState)
    }


    override fun showLoading() {
        // Only flips refreshVisible. It does not hide the web view; handleBack and dismissDialog
        // do that themselves.
        viewModel?.refreshVisible?.set(true)
    }

    override fun hideLoading() {
        // Also stops the pull spinner and makes the web view visible again after back navigation
        // hid it.
        viewModel?.refreshVisible?.set(false)
        binding?.refreshLayout?.isRefreshing = false
        binding?.webView?.visibility = View.VISIBLE
    }

    // Called from the load timer's thread.
    override fun showTimeoutError() {
        // When no activity is attached, the safe call skips the error page entirely.
        activity?.runOnUiThread { showErrorPage() }
    }

    /**
     * Resets the retry counters only. A spinner-only refresh listener installed by refreshContent
     * stays until the timer's onFinish replaces it.
     */
    override fun clearState() {
        hasRefreshed = false
        currentServiceType = 0
    }

    override fun shouldShowErrorDialog(): Boolean {
        // True only while attached and marked visible.
        return isAdded && userVisibleHint
    }

    override fun showHelpContent() {
        mainViewModel?.mutableShowHelp?.value = true
    }

    override fun hideHelpContent() {
        mainViewModel?.mutableShowHelp?.value = false
    }

    override fun reload() {
        reloadPage()
    }

    /**
     * Maps to the full handleBack, including fragment back stack pops when the web view has no
     * history.
     */
    override fun goBack() {
        handleBack()
    }

    // The previous page loads again; hideLoading shows the web view once it has finished.
    private fun onWebViewBack() {
        showLoading()
    }

    /**
     * Only calls hideLoading.
     */
    private fun hideProgress() {
        hideLoading()
    }

    /**
     * Only calls hideLoading; it shows no error content itself.
     */
    private fun showError() {
        hideLoading()
    }

    // Called from the page's JavaScript with the content height; adapts the layout to the current page type.
    inner class JsInterface {
        @JavascriptInterface
        fun setPageHeight(height: Int) {

            activity?.runOnUiThread(Runnable {
                val websiteUrl = binding?.webView?.url
                // Height reports that arrive while the web view has no URL are dropped.
                if (websiteUrl != null) {
                    val constraintLayout = binding?.refreshLayout?.parent as ConstraintLayout

                    when (viewModel?.pageHeight) {
                        7 -> {
                            // For type 7 a height report only ends loading and reveals the web
                            // view.
                            showError()
                        }
                        0, 14 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                        }
                        1 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            // urlChecked is a one-shot flag: only the first call after it is set
                            // copies height into selectedIndex.
                            if (urlChecked) {
                                // The captured value goes into baseHeight, which handleBack uses
                                // for type 1.
                                baseHeight = height
                                urlChecked = false
                            }
                            if (context != null) {
                                // Only an exact match with partial_community_url switches to
                                // wrap-content sizing; other type-1 pages keep their current
                                // layout params.
                                if (binding?.webView?.url == context?.getString(R.string.partial_community_url)) {
                                    binding?.webView?.layoutParams =
                                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                }
                            }
                        }
                        2 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(true)
                            viewModel?.contentVisible?.set(false)

                            // Type 2 attaches the refresh layout under the toolbar curve, shows
                            // the menu and the phone-issues message, and sizes the web view to
                            // full screen width and the reported height.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(constraintLayout)
                            if (binding != null) {
                                constraintSet.connect(binding!!.refreshLayout.id, ConstraintSet.TOP, binding!!.vmAemToolbarCurveIv.id, ConstraintSet.BOTTOM, 0)
                            }
                            constraintSet.applyTo(constraintLayout)

                            viewModel?.toolbarText?.set(context?.resources?.getString(R.string.service_webview_fragment_title)
                                    ?: "I'm still having issues")
                            viewModel?.progressVisible?.set(true)
                            if (context != null) {
                                viewModel?.message?.set(context!!.getString(R.string.still_got_phone_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, height)
                            binding?.executePendingBindings()
                        }
                        3 -> {
                            if (PreferencesHelper.getBoolean(context, fragmentTag)) {
                                viewModel?.menuVisible?.set(true)
                                viewModel?.bannerVisible?.set(false)
                            } else {
                                viewModel?.bannerVisible?.set(true)
                                viewModel?.menuVisible?.set(false)
                            }

                            viewModel?.progressVisible?.set(true)
                            if (context != null) {
                                viewModel?.message?.set(context!!.getString(R.string.still_got_internet_issues))
                            }
                            // Types 3, 4 and 5 use the reported height as a pixel value without
                            // density scaling, unlike types 8 and 13.
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, height)
                        }
                        4 -> {
                            viewModel?.bannerVisible?.set(true)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(true)
                            if (context != null) {
                                viewModel?.message?.set(context!!.getString(R.string.still_got_tv_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, height)
                        }
                        5 -> {
                            viewModel?.bannerVisible?.set(true)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(true)
                            if (context != null) {
                                viewModel?.message?.set(context!!.getString(R.string.still_got_internet_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, height)

                        }
                        // Type 6 uses the same user-info chain as type 11 in applyViewState, but
                        // with a light grey footer, a black header, the contact-us profile icon
                        // and wrap-content height instead of the reported one.
                        6 -> {

                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.contentVisible?.set(true)
                            viewModel?.toolbarVisible?.set(false)
                            if (context != null) {
                                viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.light_grey))
                                viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.myvm_black))
                            }

                            if (binding != null) {
                                binding?.vmWvFragTitleContactInfoCurve?.visibility = View.VISIBLE

                                val constraintSet = ConstraintSet()
                                constraintSet.clone(constraintLayout)
                                constraintSet.connect(binding!!.contactUsUserInfo.id, ConstraintSet.TOP, binding!!.vmAemToolbarTv.id, ConstraintSet.BOTTOM, 0)
                                constraintSet.applyTo(constraintLayout)


                                val constraintClone = ConstraintSet()
                                constraintClone.clone(constraintLayout)
                                constraintClone.connect(binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.TOP, binding!!.contactUsUserInfo.id, ConstraintSet.BOTTOM, 0)
                                constraintClone.applyTo(constraintLayout)

                                val constraintCloneRefresh = ConstraintSet()
                                constraintCloneRefresh.clone(constraintLayout)
                                constraintCloneRefresh.connect(binding!!.refreshLayout.id, ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.BOTTOM, 0)
                                constraintCloneRefresh.applyTo(constraintLayout)
                            }


                            binding?.contactUsUserInfo?.visibility = View.VISIBLE
                            binding?.contactUsUserInfo?.bringToFront()

                            binding?.footerIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_contact_us, null))

                            binding?.webView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            binding?.refreshLayout?.isRefreshing = false
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            binding?.executePendingBindings()


                        }
                        // Type 11 ignores the reported height and uses wrap-content sizing.
                        11 -> {
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                        }
                        8, 13 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            // Only the first report is used; later type 8/13 reports keep the
                            // first height. For example, height 600 at density 2.75 gives (600 ×
                            // 2.75).toInt() = 1650 px.
                            if (!animationDone) {
                                errorCount = ((height * resources.displayMetrics.density).toInt())
                                binding?.webView?.layoutParams =
                                        LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, errorCount)
                                animationDone = true
                            }

                            binding?.executePendingBindings()
                        }
                        // Type 9 ignores the reported height and uses wrap-content sizing.
                        9 -> {
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            })
        }
    }

    companion object Factory {

        /**
         * Stores feedType under FRAGMENT_TYPE, which onCreate copies into viewModel.pageHeight, so
         * this value picks the URL, styling and layout rules for the fragment.
         */
        fun newInstance(feedType: Int): VmAemFragment {
            val myFragment = VmAemFragment()
            val args = Bundle()
            args.putInt("FRAGMENT_TYPE", feedType)
            myFragment.arguments = args
            return myFragment
        }
    }
}
