/*
 * Shows the user's work orders as a pull-to-refresh list and switches among loading, content,
 * empty and error layouts. Once the view exists, a delayed fetch sends a list request through
 * RequestManager. A successful response goes to WorkOrderTracker.instance.loadWorkOrders on the UI
 * thread. The fragment then reacts to the tracker's LiveData: items drives content or the empty
 * state, statusCode drives the error placeholder, and showProgress handles the return from a
 * reschedule. The flags refreshing and loadingOrders, together with the tracker's static pending
 * flag and counters, decide which branch runs, and onDestroyView resets them.
 */
package com.jalvador.android.myvm.trackorder.list

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.data.RequestManager.WorkOrderListListener
import com.jalvador.android.myvm.databinding.FragmentTrackOrderBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.model.work_orders.CheckInStatus
import com.jalvador.android.myvm.model.work_orders.CheckedIn
import com.jalvador.android.myvm.model.work_orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.Pending
import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class TrackOrderFragment : Fragment() {
    companion object {
        /**
         * Puts the list into the arguments bundle as a Serializable under the key "orders", which
         * is why the parameter is an ArrayList rather than a List.
         */
        fun newInstance(orders: ArrayList<TrackOrderItem>): TrackOrderFragment {
            val args = Bundle()

            val fragment = TrackOrderFragment()
            args.putSerializable("orders",orders)
            fragment.arguments = args
            return fragment
        }
    }
    private var binding: FragmentTrackOrderBinding? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var viewModel: TrackOrderViewModel? = null
    private var orders: ArrayList<TrackOrderItem>? = null
    /**
     * Set once the status observer has shown the error state, so repeated failure codes don't redo
     * it; each pull-to-refresh clears it again.
     */
    private var refreshing: Boolean = false
    /**
     * Set by fetchOrders and cleared in onDestroyView; the delayed initial load skips its fetch
     * while this is true.
     */
    private var loadingOrders: Boolean = false
    private var mainViewModel: MainViewModel? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_track_order,
                container,
                false)
        // viewModel is assigned in onCreate, which runs before onCreateView, so the layout binds
        // to it whenever an activity was present at creation.
        binding?.setModel(viewModel)
        binding?.topImage?.setOnClickListener {
            activity?.onBackPressed()
        }
        context?.let {
            refreshLayout = binding?.refreshLayout
            refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.myvm_red))
            // A refresh sets pending so the status observer doesn't switch to loading, and it
            // clears refreshing so a new failure can show the error again. It hides the swipe
            // spinner at once because fetchOrders shows its own loading view.
            refreshLayout?.setOnRefreshListener {
                WorkOrderTracker.pending = true
                refreshing = false
                refreshLayout?.isRefreshing = false
                fetchOrders()
            }
        }
        binding?.executePendingBindings()
        mainViewModel?.mutableShowMenu?.value = true
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scheduleInitialLoad()
    }

    private fun scheduleInitialLoad() {
        // Waits 400 ms on the main looper before the first fetch and does nothing if a fetch has
        // already started.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!loadingOrders) {
                fetchOrders()
            }
        }, 400)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { act ->
            mainViewModel = ViewModelProviders.of(act).get(MainViewModel::class.java)
            viewModel = ViewModelProviders.of(this).get(TrackOrderViewModel::class.java)
            viewModel?.setCurrentFragment(this)
            viewModel?.setEmpty(false)
            // All three observers are bound to this fragment's lifecycle, so they receive values
            // only while it is started and are removed when it is destroyed.
            WorkOrderTracker.instance.statusCode.observe(this, statusObserver)
            WorkOrderTracker.instance.items.observe(this, ordersObserver)
            WorkOrderTracker.instance.showProgress.observe(this, rescheduleObserver)
        }
    }


    private val statusObserver = object: Observer<Int> {
        override fun onChanged(i: Int?) {
            // A status of 1 shows the error placeholder and the list once per refresh. Any other
            // status shows loading unless a refresh has marked the tracker as pending.
            if (i == 1) {
                if (!refreshing) {
                    activity?.runOnUiThread(Runnable {
                        showErrorState()
                        showOrderList()
                        refreshing = true
                    })
                }
            } else {
                if (!WorkOrderTracker.pending) {
                    viewModel?.showLoading()
                }
            }
        }
    }

    private val ordersObserver = object: Observer<List<TrackOrderItem>>{
        override fun onChanged(items: List<TrackOrderItem>?) {
            if (items != null) {
                // Keeps the last non-null list so the reschedule observer can restore it to the
                // view model later.
                orders = items as ArrayList<TrackOrderItem>
            }

            // A non-empty list shows content and logs a page view, and a null or empty list shows
            // the empty layout. The last branch runs only when neither holds; it shows the error
            // state if the tracker's request and response counts are equal and the empty state if
            // they are not.
            if (orders != null && items != null && items.isNotEmpty()) {
                viewModel?.orders?.set(items)
                showContent()
                context?.let { ctx ->
                    AnalyticsTracker.trackPageView(ctx, getString(R.string.tracking_orders_summary))
                }
            } else if (items == null || items.isEmpty()) {
                viewModel?.orders?.set(null)
                showEmptyState()
                context?.let {
                    AnalyticsTracker.trackPageViewWithSetting(it,
                            getString(R.string.tracking_orders_summary),
                            getString(R.string.evar189),
                            getString(R.string.tracking_track_orders_empty))
                }
            } else {
                if (WorkOrderTracker.requestCount == WorkOrderTracker.responseCount) {
                    showErrorState()
                } else {
                    viewModel?.orders?.set(null)
                    showEmptyState()
                    context?.let{
                        AnalyticsTracker.trackPageViewWithSetting(it,
                                getString(R.string.tracking_orders_summary),
                                getString(R.string.evar189),
                                getString(R.string.tracking_track_orders_empty))
                    }
                }
            }
            // More than four orders delays revealing the list by 1500 ms; for example, five orders
            // appear 1.5 s later, while four or fewer appear at once.
            if (orders != null && orders!!.size > 4) {
                Handler().postDelayed({
                    showOrderList()
                }, 1500)
            } else {
                showOrderList()
            }
        }
    }

    private val rescheduleObserver = object: Observer<Boolean> {
        override fun onChanged(show: Boolean?) {
            // A true value means a reschedule finished. It logs success, marks the model empty and
            // pops the reschedule and details fragments if they are present, one back-stack pop
            // for each. It then shows the stored update message and puts the saved orders back
            // after 550 ms.
            if (show != null && show) {
                if (activity != null && viewModel != null) {
                    context?.let {
                        AnalyticsTracker.trackPageViewWithSetting(it,
                                getString(R.string.tracking_orders_reschedule),
                                getString(R.string.evar189),
                                getString(R.string.tracking_orders_reschedule_success))
                    }
                    viewModel?.setEmpty(true)
                    if(fragmentManager?.findFragmentByTag("ORDER_RESCHEDULE_FRAGMENT") != null) {
                        fragmentManager?.popBackStack()
                    }
                    if (fragmentManager?.findFragmentByTag("ORDER_DETAILS_FRAGMENT") != null) {
                        fragmentManager?.popBackStack()
                    }
                    var msg = PreferencesHelper.getString(activity, "last_track_order_update_message")
                    if (msg != null) {
                        viewModel?.setErrorMessage(msg)
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewModel?.orders?.set(orders)
                    }, 550)
                }
            } else {
                // false clears the empty flag; onPause posts false, so leaving the screen resets
                // it.
                if (activity != null && viewModel != null) {
                    viewModel?.setEmpty(false)
                }
            }
        }
    }
    /**
     * Shows the loading view and registers a listener for the response before sending the request.
     * Each nested request object is created on the line before its first !! access, so these lines
     * must keep their order. The flags ask for pending orders and not for checked-in ones.
     */
    private fun fetchOrders() {
        showLoadingState()
        val listener = object: WorkOrderListListener{
            override fun onWorkOrderList(response: WorkOrderListResponse) {
                // Callbacks are moved onto the UI thread. If the fragment has lost its activity,
                // the result is dropped.
                activity?.runOnUiThread {
                    WorkOrderTracker.instance.loadWorkOrders(response)
                }
            }

            override fun onStatus(code: Int) {
                activity?.runOnUiThread {
                    showErrorState()
                    showOrderList()
                }
            }
        }
        RequestManager.getInstance().addListener(listener, 23)
        val request = WorkOrderListRequest()
        request.getCustomerFacingWorkOrderListRequest = GetCustomerFacingWorkOrderListRequest()
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus = CheckInStatus()
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.checkedIn = CheckedIn()
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.pending = Pending()
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.checkedIn?.activityDate = "2017-1-1"
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.checkedIn?.preSharedKey = "YOUR_PRE_SHARED_KEY"
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.checkedIn?.returnCheckedInOrders = false
        request.getCustomerFacingWorkOrderListRequest!!.checkInStatus?.pending?.returnPendingOrders = true

        RequestManager.getInstance().requestWorkOrderList(request, 23)
        // Set only after the request is sent, so the 400 ms delayed check sees it when this call
        // came first from a refresh.
        loadingOrders = true
    }

    private fun showLoadingState() {
        binding?.loadingView?.visibility = View.VISIBLE
        binding?.listView?.visibility = View.GONE
    }

    /**
     * Keeps the list container visible and fills it with the single placeholder row. showLoading
     * sets the view model flag that, per showContent, shows the error line.
     */
    private fun showErrorState() {
        binding?.refreshLayout?.visibility = View.VISIBLE
        viewModel?.showLoading()
        viewModel?.orders?.set(placeholderOrders())
        context?.let {
            AnalyticsTracker.trackPageViewWithSetting(it,
                    getString(R.string.empty_string),
                    getString(R.string.prop50),
                    getString(R.string.error_track_orders_api_failure))
        }
    }

    /**
     * Hides the list container and subtitle and shows the bottom frame. showContent restores the
     * first two but leaves the subtitle hidden.
     */
    private fun showEmptyState() {
        binding?.refreshLayout?.visibility = View.GONE
        binding?.bottomFrame?.visibility = View.VISIBLE
        binding?.subtitleText?.visibility = View.GONE
    }

    private fun showContent() {
        binding?.refreshLayout?.visibility = View.VISIBLE
        binding?.bottomFrame?.visibility = View.GONE
        // The orders show: the error line (the view model's loading flag) goes.
        viewModel?.hideLoading()
    }

    /**
     * Public, and called from the observers and the request listener to swap the loading view for
     * the list.
     */
    fun showOrderList() {
        binding?.loadingView?.visibility = View.GONE
        binding?.listView?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting these lets the next view start a fresh fetch, with tracker counters at zero
        // and pending set.
        loadingOrders = false
        WorkOrderTracker.deliveryCount = 0
        WorkOrderTracker.errorCount = 0
        WorkOrderTracker.quickStartCount = 0
        WorkOrderTracker.pending = true
    }

    override fun onPause() {
        // Posts false before pausing so that LiveData doesn't replay a stale true to the
        // reschedule observer when the fragment becomes active again.
        WorkOrderTracker.instance.showProgress.value = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (context != null) {
            // When the reschedule option is disabled through resources, each resume re-shows the
            // last saved update message.
            var removeOption = context!!.resources.getBoolean(R.bool.native_order_reschedule_disabled)
            if (removeOption && viewModel != null) {
                var msg = PreferencesHelper.getString(activity, "last_track_order_update_message")
                if (msg != null) {
                    viewModel?.setErrorMessage(msg)
                }
            }
        }
    }

    // A single dashed-out row shown in place of real orders when loading fails.
    private fun placeholderOrders(): ArrayList<TrackOrderItem> {
        val orders = ArrayList<TrackOrderItem>()
        val checkInEmptyOrder = TrackOrderItem()
        checkInEmptyOrder.isPlaceholder = true
        checkInEmptyOrder.deliveryDate = "----"
        checkInEmptyOrder.subtitle = "---"
        checkInEmptyOrder.date = "--"
        checkInEmptyOrder.description =  "--- ---"
        checkInEmptyOrder.isChecked = true
        checkInEmptyOrder.timeSlot = "-"
        // Built from the fields above, so it reads "-- --- ---- /".
        checkInEmptyOrder.appointment = "${checkInEmptyOrder.date} " +
                "${checkInEmptyOrder.subtitle} ${checkInEmptyOrder.deliveryDate} /"
        checkInEmptyOrder.isSelected = false
        checkInEmptyOrder.isDisabled = false
        checkInEmptyOrder.isVisible = false
        orders.add(checkInEmptyOrder)

        return orders
    }
}
