/*
 * Shows the status of three services (TV, broadband and phone) as a swipeable carousel of stops,
 * each paired with a detail section and a tab. onCreate takes the view models scoped to the
 * activity and subscribes to their events, so it must run before onCreateView binds the layout to
 * serviceStatusViewModel. Data arrives in two steps: dashboard loaded → loadDashboardProducts,
 * then status loaded → applyServiceStatusResponse, which rebuilds the carousel. Failures go
 * through a shared SessionStore retry counter capped at three before showErrorScreen. Flags such
 * as dashboardFetching, loadingDone, retryPending and refreshFlag record fetch progress and
 * whether a child help page is stacked. A ten-minute CountDownTimer limits pull-to-refresh.
 */
package com.jalvador.android.myvm.servicestatus

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.carouselview.CarouselView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.DashboardBinding
import com.jalvador.android.myvm.databinding.ImageItemBinding
import com.jalvador.android.myvm.databinding.OutageSummaryBinding
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.model.home.ProductDetails
import com.jalvador.android.myvm.model.service.OutageDetails
import com.jalvador.android.myvm.model.service.ServiceStatusResponse
import com.jalvador.android.myvm.model.work_orders.CheckInStatus
import com.jalvador.android.myvm.model.work_orders.CheckedIn
import com.jalvador.android.myvm.model.work_orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.Pending
import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ServiceStatusFragment : Fragment(), RefreshListener, SwipeRefreshLayout.OnRefreshListener, MarkerListener {

    /**
     * Product details copied from the dashboard response; null means that product is absent, which
     * changes the stop icons and the retry section visibility in applyServiceStatusResponse.
     */
    private var productDetailsTv: ProductDetails? = null
    private var productDetailsBroadband: ProductDetails? = null
    private var productDetailsPhone: ProductDetails? = null
    /**
     * Underlined help links inside each detail section, wired in onCreateView.
     */
    private var faqLinkTv: TextView? = null
    private var faqLinkBroadband: TextView? = null
    private var faqLinkPhone: TextView? = null
    private var serviceStatusViewModel: ServiceStatusViewModel? = null
    private var serviceStatusLoaded: Boolean = false
    /**
     * True from the moment setUserVisibleHint starts a fetch until the status arrives or a failure
     * code 0 comes in; while true, loadingObserver and setUserVisibleHint will not start another
     * fetch.
     */
    private var dashboardFetching: Boolean = false
    /**
     * Set once the dashboard has loaded; without it applyServiceStatusResponse returns before
     * touching the carousel whenever no error is showing.
     */
    private var hasDashboard: Boolean = false
    private var dashboardViewModel: DashboardViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var cachedViews: java.util.HashMap<Int, View>? = null
    /**
     * True while a help page has been pushed onto the child back stack; it chooses showStatus over
     * showDefault and lets onBackPressed pop that page.
     */
    private var refreshFlag: Boolean = false
    /**
     * Lets the app-bar state be set once per visible resume; onResume clears it on any other
     * resume so the next visible one sets it again.
     */
    private var animationDone: Boolean = false
    private var binding: DashboardBinding? = null
    private var serviceStatusResponse: ServiceStatusResponse? = null
    private var scrollContainer: NestedScrollView? = null
    private var carousel: CarouselView? = null
    private var tabGroup: RadioGroup? = null
    private var emptyFrame: FrameLayout? = null
    private var outageTvBinding: OutageSummaryBinding? = null
    private var outageBroadbandBinding: OutageSummaryBinding? = null
    private var outagePhoneBinding: OutageSummaryBinding? = null
    /**
     * Records a retry that arrived while the fragment was hidden, so setUserVisibleHint(true) can
     * replay it; any successful dashboard or status load clears it.
     */
    private var retryPending: Boolean = false
    /**
     * Index of the emptyFrame child shown now, in frame order TV (0), broadband (1), phone (2).
     */
    private var visibleFrameIndex: Int = 0
    private var carouselPosition: Int = 0
    private var selectedIndex: Int = 0
    private var serviceName: String? = null
    /**
     * Set after a non-null status has been applied to the carousel; from then on the dashboard and
     * visibility paths no longer start fetches on their own.
     */
    private var loadingDone: Boolean = false
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Counts pulls in the current timer window. It starts at -1, so the first pull raises it to 0,
     * and it is reset to 0 when the timer finishes or the fragment is destroyed.
     */
    private var refreshCountFlag: Int = -1
    /**
     * Ten-minute window (600000 ms, 1 s ticks unused) during which further pulls only stop the
     * spinner.
     */
    private var countDownTimer: CountDownTimer? = null
    private var timerRunning: Boolean = false
    /**
     * Placeholder stops that fill the carousel when there is no status or no outage data.
     */
    private var stopDefaultTvBinding: ImageItemBinding? = null
    private var stopDefaultBroadbandBinding: ImageItemBinding? = null
    private var stopDefaultPhoneBinding: ImageItemBinding? = null

    /**
     * A refresh event of true pushes the general help page as a child fragment.
     */
    private val resumeObserver = Observer<Boolean> { value ->
        if (value != null && value) {
            showFragmentRefresh()
        }
    }

    private val timeFormat = SimpleDateFormat("hh.mmaa", Locale.UK)

    /**
     * Any true value of the dashboard loading LiveData cancels a retry waiting to be replayed.
     */
    private val refreshObserver = Observer<Boolean> { value ->
        if (value != null && value) {
            retryPending = false
        }
    }

    /**
     * Runs for every toggle-state change, false included, and opens the help page that matches the
     * service name stored as the view model's message; resetNotification ignores a null message.
     */
    private val dashboardErrorObserver = Observer<Boolean> {
        resetNotification(serviceStatusViewModel?.getMessage()?.get())
    }

    /**
     * Fires when the dashboard arrives: the product details are cached first, so that the status
     * applied later can choose icons from them.
     */
    private val loadingObserver = Observer<Boolean> { value ->
        if (value != null && value) {
            hasDashboard = true
            loadDashboardProducts()
            retryPending = false
            // Skipped while a fetch started from setUserVisibleHint is still running, and after a response has been
            // applied.
            if (!dashboardFetching && userVisibleHint && !loadingDone) {
                refreshServiceStatus()
            }
        }
    }

    /**
     * Fires when the status arrives and applies it, ending the fetch started in
     * setUserVisibleHint.
     */
    private val dashboardLoadedObserver = Observer<Boolean> { value ->
        if (value != null && value) {
            dashboardFetching = false
            serviceStatusLoaded = true
            applyServiceStatusResponse(serviceStatusViewModel?.getServiceStatus()?.get())
        }
    }

    /**
     * Status codes from the service status view model: 0 is a failure that retries up to the cap,
     * 1 only posts the failure subtitle.
     */
    private val retryObserver = Observer<Int> { retryCount ->
        if (retryCount != null) {
            if (retryCount == 0) {
                // Cleared first so that a later setUserVisibleHint(true) or retry can start a new fetch.
                dashboardFetching = false
                // Shared counter under key 5: values 0, 1 and 2 allow a retry and raise the count,
                // so the fourth failure in a row shows the error screen instead.
                if (SessionStore.getErrorRetries(5) < 3) {
                    hideLoadingOverlay(true)
                    SessionStore.incrementErrorRetries(5)
                } else {
                    showErrorScreen()
                }
            } else if (retryCount == 1) {
                hideLoadingOverlay(false)
            } else if (retryCount == 2 && activity != null) {
                RequestHelper.isNetworkAvailable(activity)
            }
        }
    }

    /**
     * Same retry cap as retryObserver, but for dashboard errors; the retry is marked as coming
     * from the dashboard.
     */
    private val retryEventObserver = Observer<Int> { retryCount ->
        if (retryCount != null && retryCount == 0) {
            dashboardFetching = false
            if (SessionStore.getErrorRetries(5) < 3) {
                setLoadingFlag(true, true)
                SessionStore.incrementErrorRetries(5)
            } else {
                showErrorScreen()
            }
        }
    }

    /**
     * Passes the view model's retry event on to the main view model as a service action request.
     */
    private val animationObserver = Observer<Boolean> { value ->
        if (value != null && value) {
            mainViewModel?.serviceActionRequested?.value = true
        }
    }

    /**
     * Builds the nested work-order request, asking for pending orders but not checked-in ones, and
     * hands it to RequestManager. Each nested object is created before its fields are set, because
     * the safe calls on a null parent would skip the assignments without any error.
     */
    private fun requestWorkOrderList() {
        val req = WorkOrderListRequest()
        req.getCustomerFacingWorkOrderListRequest = GetCustomerFacingWorkOrderListRequest()
        val r = req.getCustomerFacingWorkOrderListRequest
        r?.checkInStatus = CheckInStatus()
        r?.checkInStatus?.checkedIn = CheckedIn()
        r?.checkInStatus?.pending = Pending()
        r?.checkInStatus?.checkedIn?.activityDate = "2017-1-1"
        r?.checkInStatus?.checkedIn?.preSharedKey = "YOUR_PRE_SHARED_KEY"
        r?.checkInStatus?.checkedIn?.returnCheckedInOrders = false
        r?.checkInStatus?.pending?.returnPendingOrders = true
        RequestManager.getInstance().requestWorkOrderList(req, 23)
    }

    /**
     * Posts to the UI thread and switches to the error state. Pending bindings run first so the
     * cleared status is drawn before an empty response goes through applyServiceStatusResponse.
     * Because the error flag is now set, that call skips the dashboard checks and draws gray icons
     * for absent products. It also sets loadingDone, which stops later automatic fetches.
     */
    private fun showErrorScreen() {
        if (activity != null && binding != null) {
            activity?.runOnUiThread(Runnable {
                mainViewModel?.mutableSubtitle?.value = getString(R.string.sorry_action_failed)
                serviceStatusViewModel?.getErrorVisible()?.set(true)
                serviceStatusViewModel?.getServiceStatus()?.set(null)
                serviceStatusViewModel?.getBroadbandRetryVisible()?.set(false)
                serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(false)
                serviceStatusViewModel?.getPhoneRetryVisible()?.set(false)
                binding?.executePendingBindings()
                applyServiceStatusResponse(ServiceStatusResponse())
            })
        }
    }

    /**
     * Same sequence as showErrorScreen, with the offline subtitle instead of the failure one.
     */
    private fun showOfflineState() {
        if (activity != null && binding != null) {
            activity?.runOnUiThread(Runnable {
                mainViewModel?.mutableSubtitle?.value = getString(R.string.offline_message)
                serviceStatusViewModel?.getErrorVisible()?.set(true)
                serviceStatusViewModel?.getServiceStatus()?.set(null)
                serviceStatusViewModel?.getBroadbandRetryVisible()?.set(false)
                serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(false)
                serviceStatusViewModel?.getPhoneRetryVisible()?.set(false)
                binding?.executePendingBindings()
                applyServiceStatusResponse(ServiceStatusResponse())
            })
        }
    }

    /**
     * Only ends the view model's status subscription; the pull-to-refresh CountDownTimer is not
     * touched.
     */
    private fun stopRefreshTimer() {
        serviceStatusViewModel?.unsubscribeStatus()
    }

    /**
     * Product details are replaced only when the response has a success part; otherwise the
     * previous values stay. The error view is shown only when there is no dashboard response at
     * all. With a response present it is hidden, whether or not a fault is reported.
     */
    private fun loadDashboardProducts() {
        val success = serviceStatusViewModel?.getDashboardResponse()?.success
        if (success != null) {
            productDetailsTv = serviceStatusViewModel?.getDashboardResponse()?.success?.tvProductDetails
            productDetailsBroadband = serviceStatusViewModel?.getDashboardResponse()?.success?.broandbandProductDetails
            productDetailsPhone = serviceStatusViewModel?.getDashboardResponse()?.success?.phoneProductDetails
        }

        val faults = serviceStatusViewModel?.getDashboardResponse()?.success?.fault
        if (faults != null) {
            serviceStatusViewModel?.getErrorVisible()?.set(false)
        } else {
            if (serviceStatusViewModel?.getDashboardResponse() == null) {
                serviceStatusViewModel?.getErrorVisible()?.set(true)
            } else {
                serviceStatusViewModel?.getErrorVisible()?.set(false)
            }
        }
    }

    /**
     * The help page goes onto the back stack under service_webview so that onBackPressed can pop
     * it; refreshFlag marks that a child page is showing.
     */
    private fun showFragmentRefresh() {
        val ft = childFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
        ft.addToBackStack("service_webview")
        ft.add(R.id.service_status_frame, VmAemFragment.newInstance(5), "service_webview")
        ft.commit()
        refreshFlag = true
    }

    /**
     * Returns each outage stop to hidden, with the same empty icon and no summary, then signals
     * the view model that the views were reset.
     */
    private fun resetViews() {
        outageTvBinding?.setOutageVisible(false)
        if (context != null) {
            outageTvBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_tv_empty, context?.theme))
        }
        outageTvBinding?.setOutageSummary(null)
        outagePhoneBinding?.setOutageVisible(false)
        if (context != null) {
            outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_tv_empty, context?.theme))
        }
        outagePhoneBinding?.setOutageSummary(null)
        outageBroadbandBinding?.setOutageVisible(false)
        if (context != null) {
            outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_tv_empty, context?.theme))
        }
        outageBroadbandBinding?.setOutageSummary(null)
        serviceStatusViewModel?.viewsReset()?.set(true)
    }

    /**
     * When a pushed help page exists, pops it and updates the app bar through
     * onChildBackStackChanged once the stack reads empty. With no page, the back press becomes a
     * request to show the bill.
     */
    fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0 && refreshFlag) {
            childFragmentManager.popBackStack()
            if (childFragmentManager.backStackEntryCount == 0) {
                onChildBackStackChanged()
            }
        } else {
            mainViewModel?.showBill?.value = true
        }
    }

    /**
     * Clears the stops and ends the status subscription; it does not send a request itself.
     */
    fun refreshServiceStatus() {
        resetViews()
        stopRefreshTimer()
    }

    fun scrollToTop() {
        scrollContainer?.scrollTo(0, 0)
    }

    /**
     * Cancelling here keeps onFinish from running after the fragment is gone and resets the pull
     * counters.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        timerRunning = false
        refreshCountFlag = 0
        super.onDestroy()
    }

    /**
     * Drops every view and binding reference because the fragment can outlive its view. Code such
     * as showErrorScreen checks binding and does nothing while it is null.
     */
    override fun onDestroyView() {
        scrollContainer = null
        tabGroup = null
        emptyFrame = null
        refreshLayout = null
        carousel = null
        binding = null
        outageBroadbandBinding = null
        outagePhoneBinding = null
        outageTvBinding = null
        stopDefaultBroadbandBinding = null
        stopDefaultPhoneBinding = null
        stopDefaultTvBinding = null
        super.onDestroyView()
        clearCache()
    }

    /**
     * On the first visible resume, picks the status or default app bar from refreshFlag.
     */
    override fun onResume() {
        super.onResume()
        if (activity != null && !animationDone && userVisibleHint) {
            animationDone = true
            if (refreshFlag) {
                mainViewModel?.showStatus?.value = true
            } else {
                mainViewModel?.showDefault?.value = true
            }
        } else {
            animationDone = false
        }
        // With no child page on the stack, the default app bar wins and refreshFlag is cleared,
        // overriding the choice made above.
        if (childFragmentManager.backStackEntryCount <= 0 && userVisibleHint) {
            mainViewModel?.showDefault?.value = true
            refreshFlag = false
        }
    }

    /**
     * Logs the page view and pushes the help page for the named service; only "Broadband", "Phone"
     * and "TV" add and commit a page, each with its own argument.
     */
    private fun resetNotification(type: String?) {
        if (type != null && context != null) {
            AnalyticsTracker.trackPageView(context, getString(R.string.track_service_something_else_wrong))
            val ft = childFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            ft.addToBackStack("service_webview")
            when (type) {
                "Broadband" -> {
                    ft.add(R.id.service_status_frame, VmAemFragment.newInstance(3), "service_webview")
                    ft.commit()
                }
                "Phone" -> {
                    ft.add(R.id.service_status_frame, VmAemFragment.newInstance(2), "service_webview")
                    ft.commit()
                }
                "TV" -> {
                    ft.add(R.id.service_status_frame, VmAemFragment.newInstance(4), "service_webview")
                    ft.commit()
                }
            }
            refreshFlag = true
        }
    }

    /**
     * Ends the busy state started by setRefreshing and lets the carousel be swiped again.
     */
    private fun hideRefreshSpinner() {
        refreshLayout?.setRefreshing(false)
        carousel?.setEnabled(true)
    }

    /**
     * Shows the spinner and all three retry sections and locks the carousel until
     * applyServiceStatusResponse calls hideRefreshSpinner.
     */
    private fun setRefreshing() {
        refreshLayout?.setRefreshing(true)
        serviceStatusViewModel?.getBroadbandRetryVisible()?.set(true)
        serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(true)
        serviceStatusViewModel?.getPhoneRetryVisible()?.set(true)
        carousel?.setEnabled(false)
    }

    /**
     * Acts only when the fragment becomes visible and the dashboard's loading LiveData holds true.
     */
    override fun setUserVisibleHint(state: Boolean) {
        super.setUserVisibleHint(state)
        if (state) {
            if (dashboardViewModel != null && dashboardViewModel?.loadingLive != null
                && dashboardViewModel?.loadingLive?.value != null
                && dashboardViewModel?.loadingLive?.value!!) {
                // A fetch starts only once: not after loadingDone, and not while one is already
                // running. With no network, the offline state is shown at once.
                if (RequestHelper.isNetworkAvailable(context)) {
                    if (!loadingDone && !dashboardFetching
                        && dashboardViewModel?.loadingLive?.value != null
                        && dashboardViewModel?.loadingLive?.value!!) {
                        dashboardFetching = true
                        refreshServiceStatus()
                        requestWorkOrderList()
                    }
                } else {
                    showOfflineState()
                }
                // Replays a retry that arrived while hidden, under the same three-try cap.
                if (retryPending) {
                    if (SessionStore.getErrorRetries(5) < 3) {
                        hideLoadingOverlay(true)
                        SessionStore.incrementErrorRetries(5)
                    } else {
                        showErrorScreen()
                    }
                }
                if (activity != null) {
                    if (!refreshFlag) {
                        mainViewModel?.showDefault?.value = true
                    } else {
                        mainViewModel?.showStatus?.value = true
                    }
                } else {
                    animationDone = false
                }

                // The refresh button is hidden while a fragment tagged diagnose_tag is in the
                // child manager. Otherwise it is shown only when SessionStore allows intercepts.
                if (activity != null && childFragmentManager.findFragmentByTag("diagnose_tag") != null) {
                    mainViewModel?.mutableShowRefresh?.value = false
                } else if (activity != null && SessionStore.interceptAllowed
                    && childFragmentManager.findFragmentByTag("diagnose_tag") == null) {
                    mainViewModel?.mutableShowRefresh?.value = true
                }
            }
        }
    }

    /**
     * Retries started here are marked as not coming from the dashboard.
     */
    fun hideLoadingOverlay(flag: Boolean) {
        setLoadingFlag(flag, false)
    }

    /**
     * First pull while the timer is idle: it starts the ten-minute window, raises the count from
     * -1 or 0, resets the stops and returns.
     */
    fun onRefreshRequested() {
        if (!timerRunning) {
            val timer = countDownTimer
            if (timer != null) {
                timerRunning = true
                timer.cancel()
                countDownTimer?.start()
                refreshCountFlag++
                resetViews()
                stopRefreshTimer()
                binding?.refreshLayout?.bringToFront()
                return
            }
        }

        // Pull during the window: the count reaches 1 or more, and the listener is swapped for one
        // that only stops the spinner until onFinish restores this fragment.
        refreshCountFlag++
        if (refreshCountFlag <= 0) {
            resetViews()
            stopRefreshTimer()
            binding?.refreshLayout?.bringToFront()
        }

        if (refreshCountFlag >= 1) {
            // Further pulls only stop the spinner until the timer restores this listener
            refreshLayout?.setOnRefreshListener {
                refreshLayout?.setRefreshing(false)
            }
        }
    }

    /**
     * Matches the app bar and refreshFlag to whether a help page is still stacked.
     */
    fun onChildBackStackChanged() {
        if (childFragmentManager.backStackEntryCount > 0) {
            mainViewModel?.showStatus?.value = true
            refreshFlag = true
        } else {
            mainViewModel?.showDefault?.value = true
            refreshFlag = false
        }
        if (childFragmentManager.backStackEntryCount <= 0) {
            mainViewModel?.showDefault?.value = true
            refreshFlag = false
        }
    }

    /**
     * The view models are scoped to the activity, so they are shared with other screens. The
     * observers are tied to the fragment's lifecycle rather than its view, so they stay registered
     * while the view is recreated, and they may fire when binding is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
            serviceStatusViewModel = ViewModelProviders.of(activity!!).get(ServiceStatusViewModel::class.java)
            dashboardViewModel = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)

            serviceStatusViewModel?.getDashboardLoaded()?.observe(this, loadingObserver)
            serviceStatusViewModel?.getServiceStatusLoaded()?.observe(this, dashboardLoadedObserver)
            dashboardViewModel?.loadingLive?.observe(this, refreshObserver)
            serviceStatusViewModel?.getStatusCode()?.observe(this, retryObserver)
            dashboardViewModel?.errorCodeLive?.observe(this, retryEventObserver)
            serviceStatusViewModel?.getToggleState()?.observe(this, dashboardErrorObserver)
            serviceStatusViewModel?.getRefreshEvent()?.observe(this, resumeObserver)
            serviceStatusViewModel?.getRetryEvent()?.observe(this, animationObserver)
        }
    }

    /**
     * Binds the layout to serviceStatusViewModel, which onCreate must already have set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_status, container, false)
        val viewRoot = binding?.root
        binding?.setViewModel(serviceStatusViewModel)

        scrollContainer = binding?.scrollView
        tabGroup = binding?.tabGroup
        (tabGroup?.getChildAt(0) as RadioButton).setChecked(true)
        emptyFrame = binding?.emptyFrame
        emptyFrame?.getChildAt(0)?.setVisibility(View.VISIBLE)
        emptyFrame?.getChildAt(0)?.setAlpha(1f)

        val recyclerViewTv = emptyFrame?.getChildAt(0)?.findViewById<RecyclerView>(R.id.service_status_issue_list)
        val recyclerViewBroadband = emptyFrame?.getChildAt(1)?.findViewById<RecyclerView>(R.id.service_status_issue_list)
        val recyclerViewPhone = emptyFrame?.getChildAt(2)?.findViewById<RecyclerView>(R.id.service_status_issue_list)

        faqLinkTv = emptyFrame?.getChildAt(0)?.findViewById<TextView>(R.id.service_faq_link)
        faqLinkBroadband = emptyFrame?.getChildAt(1)?.findViewById<TextView>(R.id.service_faq_link)
        faqLinkPhone = emptyFrame?.getChildAt(2)?.findViewById<TextView>(R.id.service_faq_link)

        // Adds the underline flag to each link's existing paint flags.
        faqLinkTv?.setPaintFlags(faqLinkTv?.getPaintFlags()!! or Paint.UNDERLINE_TEXT_FLAG)
        faqLinkBroadband?.setPaintFlags(faqLinkBroadband?.getPaintFlags()!! or Paint.UNDERLINE_TEXT_FLAG)
        faqLinkPhone?.setPaintFlags(faqLinkPhone?.getPaintFlags()!! or Paint.UNDERLINE_TEXT_FLAG)
        // Each link opens its service's help page (resetNotification, through toggleState).
        faqLinkTv?.setOnClickListener { serviceStatusViewModel?.onServiceTypeSelected(getString(R.string.tv)) }
        faqLinkBroadband?.setOnClickListener { serviceStatusViewModel?.onServiceTypeSelected(getString(R.string.broadband)) }
        faqLinkPhone?.setOnClickListener { serviceStatusViewModel?.onServiceTypeSelected(getString(R.string.phone)) }

        refreshLayout = binding?.refreshLayout
        if (context != null) {
            refreshLayout?.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.myvm_red))
        }
        // The fragment is the normal pull listener; onRefreshRequested may swap it out for the
        // length of the timer.
        refreshLayout?.setOnRefreshListener(this)

        // The view model's track-order flag follows whether the tracker list is non-empty; a null
        // list leaves the flag as it is.
        WorkOrderTracker.instance.items.observe(this, Observer<List<TrackOrderItem>> { trackOrderItems ->
            if (trackOrderItems != null) {
                if (!trackOrderItems.isEmpty()) {
                    serviceStatusViewModel?.hasTrackOrders()?.set(true)
                } else {
                    serviceStatusViewModel?.hasTrackOrders()?.set(false)
                }
            }
        })

        // The spinner shows from creation until the first status is applied.
        setRefreshing()

        // When the window ends, the counters reset and this fragment becomes the pull listener
        // again.
        countDownTimer = object : CountDownTimer(600000L, 1000L) {
            override fun onFinish() {
                timerRunning = false
                refreshCountFlag = 0
                refreshLayout?.setOnRefreshListener(this@ServiceStatusFragment)
            }

            override fun onTick(millisUntilFinished: Long) {}
        }

        carousel = binding?.carousel
        // Keeps the detail section, the tab and the analytics page view in line with the carousel
        // stop the user settles on.
        carousel?.setCarouselScrollListener(object : CarouselView.CarouselScrollListener {
            override fun onScrollSettled(newIndex: Int) {
                if (newIndex != selectedIndex) {
                    selectedIndex = newIndex
                }

                // Carousel order is TV, phone, broadband; the frame and tab order is TV, broadband, phone
                var frameIndex = 0
                when (newIndex) {
                    1 -> frameIndex = 2
                    2 -> frameIndex = 1
                }

                carouselPosition = newIndex

                // Example: settling on carousel index 1 (phone) gives frameIndex 2, so section 2
                // appears, the old section is hidden and tab 2 is checked. Settling on the section
                // already shown changes nothing.
                if (emptyFrame != null && visibleFrameIndex != frameIndex) {
                    emptyFrame?.getChildAt(frameIndex)?.visibility = View.VISIBLE
                    emptyFrame?.getChildAt(frameIndex)?.alpha = 1f
                    if (visibleFrameIndex == frameIndex) {
                        emptyFrame?.getChildAt(visibleFrameIndex)?.visibility = View.VISIBLE
                        emptyFrame?.getChildAt(visibleFrameIndex)?.alpha = 1f
                    } else {
                        emptyFrame?.getChildAt(visibleFrameIndex)?.visibility = View.GONE
                    }
                    visibleFrameIndex = frameIndex
                    (tabGroup?.getChildAt(frameIndex) as RadioButton).setChecked(true)
                }

                // The status text on the chosen stop is shown and the others hidden only after the
                // outage bindings exist, that is once applyServiceStatusResponse has built the
                // outage stops.
                when (frameIndex) {
                    0 -> {
                        if (outagePhoneBinding != null && outageTvBinding != null && outageBroadbandBinding != null) {
                            outagePhoneBinding?.statusText?.alpha = 0f
                            outageBroadbandBinding?.statusText?.alpha = 0f
                            outageTvBinding?.statusText?.alpha = 1f
                        }
                        serviceName = getString(R.string.track_service_tv)
                        if (getContext() != null) {
                            AnalyticsTracker.trackPageView(getContext()?.applicationContext, serviceName!!)
                        }
                    }
                    1 -> {
                        if (outagePhoneBinding != null && outageTvBinding != null && outageBroadbandBinding != null) {
                            outageTvBinding?.statusText?.alpha = 0f
                            outagePhoneBinding?.statusText?.alpha = 0f
                            outageBroadbandBinding?.statusText?.alpha = 1f
                        }
                        serviceName = getString(R.string.track_service_bb)
                        if (getContext() != null) {
                            AnalyticsTracker.trackPageView(getContext()?.applicationContext, serviceName!!)
                        }
                    }
                    2 -> {
                        if (outagePhoneBinding != null && outageTvBinding != null && outageBroadbandBinding != null) {
                            outageTvBinding?.statusText?.alpha = 0f
                            outageBroadbandBinding?.statusText?.alpha = 0f
                            outagePhoneBinding?.statusText?.alpha = 1f
                        }
                        serviceName = getString(R.string.track_service_phone)
                        if (getContext() != null) {
                            AnalyticsTracker.trackPageView(getContext()?.applicationContext, serviceName!!)
                        }
                    }
                }
            }

            override fun onScrollStarted(newIndex: Int) {}
        })

        // Placeholder stops go in carousel order TV, phone, broadband, the order onScrollSettled
        // assumes.
        carousel?.clearItems()
        carousel?.selectPosition(0, false)

        // Set default/empty cards on first load
        stopDefaultTvBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
        if (context != null) {
            stopDefaultTvBinding?.setIcon(resources.getDrawable(R.drawable.tv, context?.theme))
        }
        stopDefaultTvBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
        carousel?.addView(stopDefaultTvBinding?.root, R.layout.service_carousel_holder)

        stopDefaultPhoneBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
        if (context != null) {
            stopDefaultPhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone, context?.theme))
        }
        stopDefaultPhoneBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
        carousel?.addView(stopDefaultPhoneBinding?.root, R.layout.service_carousel_holder)

        stopDefaultBroadbandBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
        if (context != null) {
            stopDefaultBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband, context?.theme))
        }
        stopDefaultBroadbandBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
        carousel?.addView(stopDefaultBroadbandBinding?.root, R.layout.service_carousel_holder)

        carousel?.refreshAdapter()
        // Clears any status left over from an earlier view and shows all retry sections until data
        // arrives.
        serviceStatusViewModel?.getServiceStatus()?.set(null)
        serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(true)
        serviceStatusViewModel?.getPhoneRetryVisible()?.set(true)
        serviceStatusViewModel?.getBroadbandRetryVisible()?.set(true)

        carousel?.setVisibility(View.VISIBLE)
        scrollContainer?.setVisibility(View.VISIBLE)

        // Hands this fragment to the view model as its dashboard items holder.
        serviceStatusViewModel?.getDashboardItems()?.set(this)

        // The reload button asks the main view model to refresh the page.
        binding?.reloadButton?.setOnClickListener {
            if (activity != null) {
                mainViewModel?.refreshPage?.value = true
            }
        }

        return viewRoot
    }

    /**
     * The spinner is stopped at once; the refresh shows through resetViews instead.
     */
    override fun onRefresh() {
        refreshLayout?.setRefreshing(false)
        onRefreshRequested()
    }

    /**
     * Builds the carousel from a status response. A null response leaves the outage stops as they
     * are and ends with the placeholder stops. A response without usable outage details builds the
     * outage stops and then replaces them with the placeholders again.
     */
    private fun applyServiceStatusResponse(response: ServiceStatusResponse?) {
        // This block runs only when no error is showing; in the error path the dashboard checks
        // are skipped entirely.
        if (binding != null && serviceStatusViewModel?.getErrorVisible()?.get() != null
            && !serviceStatusViewModel?.getErrorVisible()?.get()!!) {
            if (!hasDashboard) return
            retryPending = false

            // Each retry section stays visible only when its product exists.
            if (productDetailsTv != null) serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(true)
            else serviceStatusViewModel?.getTvSummaryRetryVisible()?.set(false)

            if (productDetailsBroadband != null) serviceStatusViewModel?.getBroadbandRetryVisible()?.set(true)
            else serviceStatusViewModel?.getBroadbandRetryVisible()?.set(false)

            if (productDetailsPhone != null) serviceStatusViewModel?.getPhoneRetryVisible()?.set(true)
            else serviceStatusViewModel?.getPhoneRetryVisible()?.set(false)
        }

        // The response is also stored on the application instance for other screens.
        serviceStatusResponse = response
        MyVmApplication.currentInstance()?.serviceStatusResponse = serviceStatusResponse
        // Time of the update in "hh.mmaa" form, lower-cased, for example 09.05pm.
        serviceStatusViewModel?.getServiceText()?.set(timeFormat.format(Date()).lowercase())
        serviceStatusViewModel?.getServiceStatus()?.set(serviceStatusResponse)

        // When the dashboard asks to show all products, full icons are used even for products the
        // customer lacks.
        val showProductsIfNoOutage = dashboardViewModel?.showAllProducts()?.get() ?: false

        // Rebuild the carousel with one outage stop per product
        if (serviceStatusResponse != null) {
            val inflater = LayoutInflater.from(context)
            carousel?.clearItems()
            carousel?.selectPosition(0, false)

            // TV icon choice: with no error, the full icon if all products are shown or TV exists,
            // otherwise the empty variant. With an error, the full icon if TV exists, otherwise
            // the gray variant. The phone and broadband stops below follow the same rule.
            outageTvBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop, null, false)
            outageTvBinding?.setOutageVisible(productDetailsTv != null)
            if (context != null) {
                if (serviceStatusViewModel?.getErrorVisible()?.get() != null
                    && !serviceStatusViewModel?.getErrorVisible()?.get()!!) {
                    if (showProductsIfNoOutage) {
                        outageTvBinding?.setIcon(resources.getDrawable(R.drawable.tv, context?.theme))
                    } else if (productDetailsTv != null) {
                        outageTvBinding?.setIcon(resources.getDrawable(R.drawable.tv, context?.theme))
                    } else {
                        outageTvBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_tv_empty, context?.theme))
                    }
                } else if (productDetailsTv != null) {
                    outageTvBinding?.setIcon(resources.getDrawable(R.drawable.tv, context?.theme))
                } else {
                    outageTvBinding?.setIcon(resources.getDrawable(R.drawable.tv_gray, context?.theme))
                }
            }
            outageTvBinding?.setOutageSummary(serviceStatusResponse?.tvOutageSummary)
            carousel?.addView(outageTvBinding?.root, R.layout.service_carousel_holder)

            // The phone stop is added second, matching carousel index 1.
            outagePhoneBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop, null, false)
            outagePhoneBinding?.setOutageVisible(productDetailsPhone != null)
            if (serviceStatusViewModel?.getErrorVisible()?.get() != null
                && !serviceStatusViewModel?.getErrorVisible()?.get()!!) {
                if (showProductsIfNoOutage) {
                    outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone, context?.theme))
                } else if (productDetailsPhone != null) {
                    outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone, context?.theme))
                } else {
                    outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_phone_empty, context?.theme))
                }
            } else if (productDetailsPhone != null) {
                outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone, context?.theme))
            } else {
                outagePhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone_gray, context?.theme))
            }
            outagePhoneBinding?.setOutageSummary(serviceStatusResponse?.phoneOutageSummary)
            carousel?.addView(outagePhoneBinding?.root, R.layout.service_carousel_holder)

            // The broadband stop is added third, matching carousel index 2.
            outageBroadbandBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop, null, false)
            outageBroadbandBinding?.setOutageVisible(productDetailsBroadband != null)
            if (serviceStatusViewModel?.getErrorVisible()?.get() != null
                && !serviceStatusViewModel?.getErrorVisible()?.get()!!) {
                if (showProductsIfNoOutage) {
                    outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband, context?.theme))
                } else if (productDetailsBroadband != null) {
                    outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband, context?.theme))
                } else {
                    outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.ic_service_broadband_empty, context?.theme))
                }
            } else if (productDetailsBroadband != null) {
                outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband, context?.theme))
            } else {
                outageBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband_gray, context?.theme))
            }
            outageBroadbandBinding?.setOutageSummary(serviceStatusResponse?.broadbandOutageSummary)
            carousel?.addView(outageBroadbandBinding?.root, R.layout.service_carousel_holder)

            carousel?.refreshAdapter()

            // The opening stop is the service the status reports affected, by priority: broadband
            // (2), then TV (0), then phone (1). With none affected, the carousel stays on the first.
            if (!serviceStatusResponse?.broadbandOutageSummary?.outages.isNullOrEmpty()) {
                carousel?.selectPosition(2, true)
            } else if (!serviceStatusResponse?.tvOutageSummary?.outages.isNullOrEmpty()) {
                carousel?.selectPosition(0, true)
            } else if (!serviceStatusResponse?.phoneOutageSummary?.outages.isNullOrEmpty()) {
                carousel?.selectPosition(1, true)
            }
            // A selection jumps the carousel without a settle: the section and pips follow it here.
            carousel?.let { it.carouselScrollListener?.onScrollSettled(it.selectedItemPosition) }

            // Marks the data as applied, so loadingObserver and setUserVisibleHint stop starting
            // fetches.
            loadingDone = true
        }

        // Only the first outage is examined, and only its affected services that have both a type
        // and a status.
        val affectedServices = serviceStatusResponse?.outages?.getOrNull(0)?.servicesAffected
            ?.filter { it.serviceType != null && it.status != null }

        // True only when the response exists, its first outage has affected services, and at least
        // one of them survives the filter above.
        val carouselContainsOutageDetails =
            serviceStatusResponse != null &&
            !serviceStatusResponse?.outages.isNullOrEmpty() &&
            !serviceStatusResponse?.outages?.get(0)?.servicesAffected.isNullOrEmpty() &&
            !affectedServices.isNullOrEmpty()

        // Without usable outage details, the outage stops just built are replaced with the
        // placeholders and the displayed status is cleared.
        if (!carouselContainsOutageDetails) {
            val inflater = LayoutInflater.from(context)
            carousel?.clearItems()
            carousel?.selectPosition(0, false)

            stopDefaultTvBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
            if (context != null) {
                stopDefaultTvBinding?.setIcon(resources.getDrawable(R.drawable.tv, context?.theme))
            }
            stopDefaultTvBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
            carousel?.addView(stopDefaultTvBinding?.root, R.layout.service_carousel_holder)

            stopDefaultPhoneBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
            if (context != null) {
                stopDefaultPhoneBinding?.setIcon(resources.getDrawable(R.drawable.phone, context?.theme))
            }
            stopDefaultPhoneBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
            carousel?.addView(stopDefaultPhoneBinding?.root, R.layout.service_carousel_holder)

            stopDefaultBroadbandBinding = DataBindingUtil.inflate(inflater, R.layout.service_carousel_stop_default, null, false)
            if (context != null) {
                stopDefaultBroadbandBinding?.setIcon(resources.getDrawable(R.drawable.broadband, context?.theme))
            }
            stopDefaultBroadbandBinding?.bottomImage?.setImageResource(R.drawable.ic_service_default)
            carousel?.addView(stopDefaultBroadbandBinding?.root, R.layout.service_carousel_holder)

            carousel?.refreshAdapter()

            serviceStatusViewModel?.getServiceStatus()?.set(null)
        }

        // The broadband subscription flag follows the show-all-products setting.
        serviceStatusViewModel?.getBroadbandSubscriptionFlag()?.set(showProductsIfNoOutage)
        hideRefreshSpinner()

        // Brings the carousel above the refresh layout after 800 ms; binding may be null by then,
        // in which case nothing happens.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            binding?.carousel?.bringToFront()
        }, 800L)
    }

    /**
     * When flag is false, this only posts the failure message. When flag is true, it runs
     * ShowActivationDialogTask if userVisibleHint holds. Otherwise it sets retryPending, so setUserVisibleHint(true) replays
     * the retry later under the same three-retry limit.
     */
    fun setLoadingFlag(flag: Boolean, fromDashboard: Boolean) {
        if (!flag) {
            activity?.runOnUiThread(Runnable {
                mainViewModel?.mutableSubtitle?.value = getString(R.string.sorry_action_failed)
            })
        } else if (userVisibleHint) {
            activity?.runOnUiThread(ShowActivationDialogTask(this, fromDashboard))
        } else {
            retryPending = true
        }
    }

    fun clearCache() {
        cachedViews?.clear()
    }

    /**
     * Lets callers outside the fragment mark a retry for replay on the next
     * setUserVisibleHint(true).
     */
    fun setActivationPending(pending: Boolean) {
        retryPending = pending
    }

    // A retry from the error dialog shows the spinner until the status is applied again.
    fun setDialogShowing(showing: Boolean) {
        if (showing) setRefreshing()
    }

    /**
     * Cancels the refresh window and resets the counters, as onDestroy does.
     */
    fun resetRefreshState() {
        countDownTimer?.cancel()
        timerRunning = false
        refreshCountFlag = 0
    }

    /**
     * Shares the HomeViewModel scoped to the activity; returns null while the fragment is
     * detached.
     */
    fun getHomeViewModel(): HomeViewModel? {
        return activity?.let { ViewModelProviders.of(it).get(HomeViewModel::class.java) }
    }

    companion object {
        fun newInstance(): ServiceStatusFragment {
            return ServiceStatusFragment()
        }

        /**
         * Attaches an adapter only once, and only for a non-empty list; nested scrolling is turned
         * off because the list sits inside the scroll view.
         */
        fun setupRecycler(recyclerView: RecyclerView, items: ObservableList<OutageDetails?>?) {
            if (items != null && items.size > 0 && recyclerView.getAdapter() == null) {
                recyclerView.setNestedScrollingEnabled(false)
                val adapter = OutageSubscriptionAdapter(items)
                adapter.setHasStableIds(true)
                recyclerView.setAdapter(adapter)
            }
        }

        /**
         * Looks up a button label whose resource name is built from string resources around the
         * lower-cased text; for example, "TV" supplies "tv" as the middle part. An identifier of 0
         * means no such resource, and the label is left unchanged.
         */
        fun setHelpText(button: Button, text: String?) {
            val context = button.context
            if (text != null) {
                val resources = context.resources

                val identifier = resources.getIdentifier(context.getString(R.string.servic_string) + context.getString(R.string.e_help_string) + text.lowercase() + context.getString(R.string._btn_text_string), context.getString(R.string.string), context.packageName)
                if (identifier != 0) {
                    button.text = context.getString(identifier)
                }
            }
        }
    }
}
