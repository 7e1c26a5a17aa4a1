package com.jalvador.android.myvm.feature.aem

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalvador.android.myvm.data.settings.AppSettings
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.servicestatus.DiagnoseFragment
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class VmAemFragment : Fragment(), AemView, SwipeRefreshLayout.OnRefreshListener {
    
    private val errorMessage: Observer<String> = object : Observer<String> {
        override fun onChanged(t: String?) {
            t?.let { errString ->
                if (errString.length > 5) {
                    // Only strings longer than 5 characters are loaded as a URL. Null or shorter
                    // values are ignored, so short error codes never replace the page.
                    binding?.webView?.loadUrl(errString)
                }
            }
        }
    }
    
    // After a short delay, shows the help content if the web view is on one of the help pages.
    private fun checkPageLoaded() {
        Handler().postDelayed(Runnable {
            activity?.runOnUiThread(Runnable {
                context?.let { ctx ->
                    binding?.webView?.url?.let {
                        // The URL is read once the delay ends. If the fragment has lost its
                        // context or binding by then, the check is skipped. Either help address,
                        // the string resource or the remote config value, shows the help content.
                        if (binding?.webView?.url == ctx.getString(R.string.help_url) || binding?.webView?.url == remoteConfigHelper.getHelpUrlData().a()) {
                            showHelpContent()
                        }
                    }
                }
                
            })
            
        }, 1000)
    }
    
    companion object {
        /**
         * The type is stored under "FRAGMENT_TYPE" in the arguments, so it is restored when the
         * fragment is recreated.
         */
        fun newInstance(type: Int) =
            VmAemFragment().apply {
                arguments = Bundle().apply {
                    putInt("FRAGMENT_TYPE", type)
                }
            }
    }
    
    
    /**
     * Must be assigned before checkPageLoaded runs. Reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteConfigHelper: RemoteConfigManager
    
    lateinit var appSettings: AppSettings
    
    private val featureKey = "hide_run_test"
    
    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var binding: AemContentBinding? = null
    private var fragmentNavigator: c.f.a.a.b_2? = null
    private var tabController: c.f.a.a.a_2? = null
    private var timer: CountDownTimer? = null
    private var hasRefreshed = false
    private var baseHeight = 0
    private var errorCount = 0
    private var animationDone = false
    private var hasStarted = false
    private var pageLoaded: Boolean = false
    private var currentServiceType: Int = 0
    private var animationStarted = true
    private var urlChecked: Boolean = true
    
    private val dismissEvent = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isOver ->
                if (isOver) {
                    getViewModel(this@VmAemFragment)?.updateState(9)
                    handleDismiss(this@VmAemFragment)
                    getViewModel(this@VmAemFragment)?.dismissEvent?.b(false)
                }
            }
        }
    }
    
    private val loadingLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { showDiagnoseFragment ->
                if (showDiagnoseFragment) {
                    // The transaction uses the parent's fragment manager, so the diagnose screen
                    // only opens when this fragment is nested.
                    if (parentFragment != null) {
                        val fragmentTransaction = parentFragment?.fragmentManager?.beginTransaction()
                        fragmentTransaction?.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_right,
                            R.anim.enter_from_right,
                            R.anim.exit_to_right
                        )
                        // With the "diagnose_tag" back-stack entry, Back pops the diagnose screen
                        // and plays the exit animations.
                        fragmentTransaction?.addToBackStack("diagnose_tag")
                        // Service types 3 and 5 both map to "Broadband", 4 to "TV" and 2 to
                        // "Phone". Each branch commits its own transaction.
                        when (getViewModel(this@VmAemFragment)?.serviceType) {
                            3, 5 -> {
                                fragmentTransaction?.replace(R.id.service_status_frame, DiagnoseFragment.newInstance("Broadband"), "diagnose_tag")
                                fragmentTransaction?.commit()
                                // The chosen service name is saved under a key equal to its own
                                // value.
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
                    
                    // This runs even when there is no parent fragment.
                    getViewModel(this@VmAemFragment)?.showDiagnoseEvent?.b(false)
                    
                }
            }
        }
    }
    
    private val refreshEvent = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let {
                if (it) {
                    hideLoadingOnRefresh(this@VmAemFragment)
                }
            }
        }
    }
    
    private val contentLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isReady ->
                if (isReady) {
                    // The back handling needs both isReadyToShow and an attached activity.
                    // Otherwise nothing happens.
                    if (isReadyToShow(this@VmAemFragment) && activity != null) {
                        handleBack()
                        getViewModel(this@VmAemFragment)?.backEvent?.b(false)
                    }
                }
            }
        }
    }
    
    private val progressLiveData = object : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            t?.let { isReady ->
                if (isReady) {
                    // The progress indicator is hidden and its text cleared before the content
                    // reloads.
                    getViewModel(this@VmAemFragment)?.updateState(6)
                    getViewModel(this@VmAemFragment)?.progressVisible?.set(false)
                    getViewModel(this@VmAemFragment)?.progressText?.set("")
                    reloadContent(this@VmAemFragment)
                    getViewModel(this@VmAemFragment)?.progressEvent?.b(false)
                }
            }
        }
    }
}
