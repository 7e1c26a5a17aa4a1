package com.jalvador.android.myvm.feature.aem

import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.view.TouchDelegate
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.di.component.DaggerRemoteConfigComponent
import com.jalvador.android.myvm.di.component.RemoteConfigComponent
import com.jalvador.android.myvm.di.module.UiModule
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R
import javax.inject.Inject

class VmAemFragment : Fragment(), WebViewCallback, SwipeRefreshLayout.OnRefreshListener {

    companion object {

        fun newInstance(fragmentType: Int) =
                VmAemFragment().apply {
                    arguments = Bundle().apply {
                        // The page type travels in the arguments Bundle, so it is kept when the
                        // fragment is recreated.
                        putInt("FRAGMENT_TYPE", fragmentType)
                    }
                }
    }

    private var isLoaded = false
    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private val featureKey = "is_contact_us_v1_present"
    private var binding: AemContentBinding? = null
    private var baseHeight: Int = 0


    // Enlarges the tappable area around the header icon.
    private fun expandTouchArea() {
        if (binding != null) {
            val parent = binding?.headerIcon?.parent as View
            // Posted so the hit rect is read after layout; before that the icon's bounds are still
            // zero.
            parent.post {
                val rect = Rect()
                binding?.headerIcon?.getHitRect(rect)

                // Pixels added on every side, so a 24x24 icon becomes a 124x124 tap target.
                val EXTRA_SIZE = 50
                rect.top -= EXTRA_SIZE
                rect.left -= EXTRA_SIZE
                rect.bottom += EXTRA_SIZE
                rect.right += EXTRA_SIZE

                // The parent holds one delegate, so calling this again replaces the earlier
                // enlarged area.
                parent.touchDelegate = TouchDelegate(rect, binding?.headerIcon)
            }
        }
    }

    @Inject lateinit var remoteConfigHelper: RemoteConfigManager
    lateinit var remoteConfigComponent: RemoteConfigComponent

    /**
     * Must run before remoteConfigHelper is read; the lateinit field throws if it is accessed
     * first.
     */
    private fun initRemoteConfig() {
        remoteConfigComponent = DaggerRemoteConfigComponent.builder().uiModule(UiModule(this)).build()
        remoteConfigComponent.injectVmAemFragment(this)
    }

    private var timer: CountDownTimer? = null

    private fun resetLoadingState() {
        mainViewModel?.let { mainModel ->
            mainModel.mutableShowError?.value = true
            mainModel.mutableShowError?.value = false
        }
        viewModel?.backSignal?.value = false
    }

    private fun showContactUsFallback() {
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
            // Hides both the retry button and the web container, leaving only the contact-us text
            // visible.
            binding?.retryButton?.visibility = View.GONE
            binding?.webContainer?.visibility = View.GONE
            binding?.emptyText?.text = context.getString(R.string.contact_us)
        }
    }

    private fun loadSupportPage() {
        binding?.let { binding ->
            val context = context
            // Each page code maps to one URL; a null view model or an unlisted code loads nothing,
            // yet the title is still set.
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
                7 -> if (isAdded && activity != null) {
                    // This URL comes from remote config rather than resources, so it needs an
                    // attached activity and a prior initRemoteConfig call.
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
            // Reads the web view's URL right after loadUrl, so the title follows whatever url
            // reports at that moment.
            viewModel?.setTitle(binding.webView.url)
        }
    }

    private fun setupContactUsPage() {
        val context = context
        if (context != null) {
            applyConfiguration(
                    ContextCompat.getColor(context, R.color.light_grey),
                    context.getString(R.string.contact_us),
                    ContextCompat.getColor(context, R.color.myvm_black),
                    ContextCompat.getColor(context, R.color.myvm_black))

            if (binding != null) {
                // This preference flag picks the v2 contact page; without it the messaging URL
                // loads.
                if (PreferencesHelper.getBoolean(context, featureKey)) {
                    binding?.webView?.loadUrl(context.getString(R.string.contact_us_v2))
                } else {
                    binding?.webView?.loadUrl(context.getString(R.string.message_url_for_webview))
                }
            }
        }
    }

    private fun loadAccountDetails() {
        viewModel?.contentVisible?.set(true)

        val account = MyVmApplication.currentInstance()?.accountIdentification

        // Subtitle and alert text are set only when an account number exists, so both stay
        // unchanged otherwise.
        account?.accountNumber?.let {
            viewModel?.subtitle?.set(account.siteReference.toString())
            viewModel?.alertText?.set(account.accountNumber)
        }
    }

    private fun setupRefreshAndTimer() {
        context?.let {
            binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.myvm_red))
            binding?.refreshLayout?.setOnRefreshListener(this)
        }

        // Runs for 60 s with 1 s ticks that do nothing; only the finish matters. It is created
        // here but not started.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            // When the window ends, the refresh counters reset and the listener is attached again,
            // so pull-to-refresh works once more.
            override fun onFinish() {
                hasRefreshed = false
                refreshCount = 0
                binding?.refreshLayout?.setOnRefreshListener(this@VmAemFragment)
            }
        }
    }

}
