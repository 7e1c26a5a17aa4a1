/*
 * Shows one tracked order's details and lets the user refresh it, reschedule it, open help pages
 * or follow a parcel tracking link. The order arrives as a serialized argument, is handed to a
 * RescheduleViewModel for display, and is swapped for a fresher copy whenever the shared
 * WorkOrderTracker list publishes an item with the same order number. A pull-to-refresh, or a
 * resume after a reschedule tap, sends a work-order list request through RequestManager. The
 * response is loaded into WorkOrderTracker, whose LiveData then drives the list observer back into
 * the view model. View-model events push reschedule, help or close navigation through the
 * activity's fragment manager, and a 30-second timer that runs while the screen is visible may
 * offer an app rating.
 */
package com.jalvador.android.myvm.trackorder.detail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.Fragment
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.OrderDetailsBinding
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.android.myvm.trackorder.list.TrackOrderViewModel
import com.jalvador.android.myvm.orders.reschedule.RescheduleFragment
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.model.work_orders.CheckInStatus
import com.jalvador.android.myvm.model.work_orders.CheckedIn
import com.jalvador.android.myvm.model.work_orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.Pending
import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse
import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class OrderDetailsFragment : Fragment() {
    /**
     * Set in onCreateView; every use goes through a safe call, so callbacks that arrive before
     * inflation do nothing.
     */
    private var binding: OrderDetailsBinding? = null
    /**
     * The order on screen, read from the arguments in onCreate and replaced by
     * workOrderListObserver when a matching item arrives.
     */
    private var trackOrder: TrackOrderItem? = null
    /**
     * Scoped to this fragment, while the two view models below are scoped to the activity and so
     * are shared with its other fragments.
     */
    private var viewModel: RescheduleViewModel? = null
    private var mainActivityViewModel: MainViewModel? = null
    private var trackingViewModel: TrackOrderViewModel? = null
    /**
     * Created lazily on the first setUserVisibleHint call and reused on every later call.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Stops the refresh spinner first, then looks for the list item whose orderNumber equals the
     * current order's and repopulates the view model from it.
     */
    private val workOrderListObserver = Observer<List<TrackOrderItem>?> { trackOrderItems ->
        activity?.runOnUiThread {
            binding?.refreshLayout?.isRefreshing = false

            if (trackOrderItems != null && trackOrderItems.isNotEmpty()) {
                val orderNumber = trackOrder?.orderNumber
                // The loop does not stop at the first match, so the last matching item wins: with
                // current number "A" and list [A(old), B, A(new)], trackOrder becomes A(new). If
                // nothing matches, the old item is repopulated unchanged.
                for (item in trackOrderItems) {
                    if (item.orderNumber == orderNumber) trackOrder = item
                }
                viewModel?.populate(trackOrder)
            } else {
                // A null or empty list resets the view model to its submitting and default state
                // rather than clearing the order.
                viewModel?.markSubmitting()
                viewModel?.setupDefaults()
            }
        }
    }

    /**
     * The listener is registered before the request is sent, so it is in place for any reply; both
     * calls pass the same value 23.
     */
    private fun requestWorkOrders() {
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderListListener {
            override fun onWorkOrderList(response: WorkOrderListResponse) {
                // Success does not touch the view model directly: loading into WorkOrderTracker
                // updates its items LiveData, which reaches workOrderListObserver.
                activity?.runOnUiThread { WorkOrderTracker.instance.loadWorkOrders(response) }
            }

            override fun onStatus(error: Int) {
                // After a reschedule tap, an error leaves this screen and clears the flag, so only
                // the first error after that tap goes back. Otherwise it stops the spinner and
                // resets the view model.
                if (PreferencesHelper.getBoolean(context, "last_track_order_reschedule_was_pressed")) {
                    activity?.runOnUiThread {
                        val activity = activity
                        activity?.onBackPressed()
                        // The flag is written through the application context, so it is still
                        // cleared once this fragment is detached by the back press.
                        PreferencesHelper.putBoolean(
                            MyVmApplication.currentInstance()?.applicationContext,
                            "last_track_order_reschedule_was_pressed",
                            false
                        )
                    }
                } else {
                    binding?.refreshLayout?.isRefreshing = false
                    viewModel?.markSubmitting()
                    viewModel?.setupDefaults()
                }
            }
        }, 23)

        // Each nested level is assigned before the next line dereferences it with !!, so these
        // assignments must keep this order. Only pending orders are asked for: returnPendingOrders
        // is true and returnCheckedInOrders is false.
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
    }

    override fun setUserVisibleHint(isVisible: Boolean) {
        super.setUserVisibleHint(isVisible)
        if (countDownTimer == null) {
            // 30000 ms in total with 1000 ms ticks. The ticks are ignored, so only onFinish
            // matters.
            countDownTimer = object : CountDownTimer(30000L, 1000L) {
                override fun onTick(millis: Long) {}
                override fun onFinish() {
                    // Rechecked at finish because visibility or attachment can change during the
                    // 30 seconds.
                    if (userVisibleHint && activity != null) {
                        RatingManager.getInstance().showRatingIfEligible(activity!!, getString(R.string.medallia_tracking_page_track_orders_summary))
                    }
                }
            }
        }
        // Each show restarts the full 30 seconds and each hide cancels it, so the prompt needs 30
        // seconds of unbroken visibility.
        if (isVisible) countDownTimer?.start() else countDownTimer?.cancel()
    }

    override fun onResume() {
        // Refetches only when the reschedule flag is set and native rescheduling is disabled. That
        // is the path where the reload observer stores the flag instead of opening a
        // RescheduleFragment.
        if (PreferencesHelper.getBoolean(activity, "last_track_order_reschedule_was_pressed")) {
            val resources = context!!.resources
            if (resources.getBoolean(R.bool.native_order_reschedule_disabled)) {
                requestWorkOrders()
            }
        }
        super.onResume()
    }

    override fun onStop() {
        // Cancelling here keeps the rating prompt from firing after the screen stops;
        // setUserVisibleHint starts it again.
        super.onStop()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an activity both shared view models stay null, and every later call on them
        // through a safe call does nothing.
        if (activity != null) {
            mainActivityViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
            trackingViewModel = ViewModelProviders.of(activity!!).get(TrackOrderViewModel::class.java)
        }

        viewModel = ViewModelProviders.of(this).get(RescheduleViewModel::class.java)
        // The cast is to a non-null type, so an "ITEM" argument must be present, as newInstance
        // ensures.
        trackOrder = arguments?.get("ITEM") as TrackOrderItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.order_details_fragment, container, false)
        // Populated before setViewModel, so the bound views first render this order's data.
        viewModel?.populate(trackOrder)
        binding?.setViewModel(viewModel)
        // Must follow the inflate, because observeViewModel attaches click and refresh listeners
        // to the binding's views.
        observeViewModel(viewModel!!)

        // Status 1 is the quick start order (WorkOrderTracker.populateItem); 4 is a fault appointment.
        if (trackOrder?.statusCode == 1) {
            binding?.footerFour?.setText(R.string.quick_start_your_product)
        } else {
            binding?.footerFour?.setText(R.string.product_ordered)
        }

        return binding?.root
    }

    private fun observeViewModel(viewModel: RescheduleViewModel) {
        // Observe the reload event.
        viewModel.getReloadEvent().observe(this, Observer<Boolean> {
            // When native rescheduling is disabled, no reschedule screen is pushed. Instead the
            // address is stored as the update message and the reschedule flag is set, so the next
            // onResume refetches the list and the next list error pops back.
            val resources = context?.resources
            if (resources!!.getBoolean(R.bool.native_order_reschedule_disabled)) {
                if (activity != null) {
                    if (trackOrder?.address != null) {
                        // The tracking view model gets the address only when it is non-null, while
                        // the preference below is written even when it is null.
                        trackingViewModel?.setErrorMessage(trackOrder?.address!!)
                    }
                    PreferencesHelper.putString(
                        MyVmApplication.currentInstance()?.applicationContext,
                        "last_track_order_update_message",
                        trackOrder?.address
                    )
                    PreferencesHelper.putBoolean(
                        MyVmApplication.currentInstance()?.applicationContext,
                        "last_track_order_reschedule_was_pressed",
                        true
                    )
                    // Setting this LiveData to true tells MainViewModel's observers to show the
                    // notice.
                    mainActivityViewModel?.mutableShowNotice?.value = true
                }
            } else {
                if (activity != null) {
                    trackingViewModel?.setErrorMessage(trackOrder?.address!!)
                    PreferencesHelper.putString(
                        MyVmApplication.currentInstance()?.applicationContext,
                        "last_track_order_update_message",
                        trackOrder?.address
                    )
                    // Animations are set before the add. The back-stack name equals the fragment
                    // tag, so going back returns to this screen. It goes in this screen's own
                    // container (R.id.container), which lies above main_activity_container.
                    val tx = activity?.supportFragmentManager?.beginTransaction()
                    tx?.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    tx?.addToBackStack("ORDER_RESCHEDULE_FRAGMENT")
                    tx?.add(
                        R.id.container,
                        RescheduleFragment.newInstance(trackOrder!!),
                        "ORDER_RESCHEDULE_FRAGMENT"
                    )
                    tx?.commit()
                }
            }
            // Tracked after either branch, including when there is no activity and nothing else
            // happened.
            AnalyticsTracker.trackPageView(context, getString(R.string.tracking_orders_reschedule))
        })

        // Observe the close event.
        viewModel.getCloseEvent().observe(this, Observer<Boolean> {
            val activity = activity
            // Leaves the decision of popping the back stack or finishing to the activity's own
            // back handling.
            activity?.onBackPressed()
        })

        // Observe the navigate back event.
        viewModel.getNavigateBackEvent().observe(this, Observer<Boolean> {
            AnalyticsTracker.trackPageView(
                context,
                getString(R.string.need_more_information)
            )

            if (activity != null) {
                // Same animation set and add-to-container pattern as the reschedule screen. It
                // opens VmAemFragment with 13, and the back-stack name equals the tag.
                val tx = activity?.supportFragmentManager?.beginTransaction()
                tx?.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                tx?.addToBackStack("need_more_information_installation")
                tx?.add(
                    R.id.container,
                    VmAemFragment.Factory.newInstance(13),
                    "need_more_information_installation"
                )
                tx?.commit()
            }
        })

        // Only errors are handled: a details success is ignored, and a status stops the spinner
        // and resets the view model. It is registered with 24, unlike the list listener's 23.
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderDetailsListener {
            override fun onWorkOrderDetails(workOrderDetails: WorkOrderDetailsResponse, orderNumber: String?) {}

            override fun onStatus(error: Int) {
                binding?.refreshLayout?.isRefreshing = false
                viewModel.markSubmitting()
                viewModel.setupDefaults()
            }
        }, 24)

        // Opens VmAemFragment with 9 on top of this screen after recording the page view, with its
        // own back-stack name equal to its tag.
        binding?.footerOne?.setOnClickListener {
            if (activity != null) {
                AnalyticsTracker.trackPageView(
                    context,
                    getString(R.string.need_more_information)
                )

                val tx = activity?.supportFragmentManager?.beginTransaction()
                tx?.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                tx?.addToBackStack("need_more_information_contact")
                tx?.add(
                    R.id.container,
                    VmAemFragment.Factory.newInstance(9),
                    "need_more_information_contact"
                )
                tx?.commit()
            }
        }

        // The delivery's tracking button (the binding's dispatch button, shown for a dispatched order); the
        // binding keeps actionButton for the reschedule tap.
        binding?.retryButton?.setOnClickListener {
            // expanded is checked before isNew, and both links append the postcode. If neither
            // flag is true, uri stays empty when it reaches openBrowser.
            var uri = ""

            if (trackOrder?.expanded != null && trackOrder?.expanded!!) {
                uri = "https://www.yodel.co.uk/track?parcel_id=" + trackOrder?.postcode!!
            } else if (trackOrder?.isNew != null && trackOrder?.isNew!!) {
                uri = "https://www.collectplus.co.uk/track/" + trackOrder?.postcode!!
            }

            // The third-party call-to-action is recorded before the browser opens.
            AnalyticsTracker.trackPageViewWithSetting(
                context,
                getString(R.string.empty_string),
                getString(R.string.evar189),
                getString(R.string.track_orders_3rdParty_CTA)
            )

            IntentHelper.openBrowser(activity, uri)
        }

        binding?.refreshLayout?.setOnRefreshListener {
            // Resets the view state first; the list response or its error callback then fills it
            // in or resets it again.
            viewModel.setupDefaults()
            requestWorkOrders()
        }

        // The fragment is the lifecycle owner, so LiveData hands over its current list once
        // started, and an already loaded list refreshes trackOrder straight away.
        WorkOrderTracker.instance.items.observe(this, workOrderListObserver)
    }

    companion object {
        /**
         * The item travels as a Serializable argument under "ITEM" and is read back in onCreate.
         */
        fun newInstance(item: TrackOrderItem): OrderDetailsFragment {
            // The item must be Serializable for putSerializable. onCreate reads it back with the
            // same "ITEM" key and casts it.
            val args = Bundle()
            args.putSerializable("ITEM", item)
            val fragment = OrderDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
