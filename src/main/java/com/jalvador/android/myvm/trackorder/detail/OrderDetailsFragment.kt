package com.jalvador.android.myvm.trackorder.detail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import b.k.a.d_2
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.ServiceDetailsBinding2
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.feature.orders.list.TrackOrderListItem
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

class OrderDetailsFragment : d_2() {
    private var binding: ServiceDetailsBinding2? = null
    private var trackOrder: TrackOrderListItem? = null
    private var viewModel: RescheduleViewModel? = null
    private var mainActivityViewModel: MainViewModel? = null
    private var trackingViewModel: TrackOrderViewModel? = null
    private var countDownTimer: CountDownTimer? = null

    private val workOrderListObserver = Observer<List<TrackOrderListItem>?> { trackOrderItems ->
        x()?.runOnUiThread {
            binding?.refreshLayout?.isRefreshing = false

            // The refreshed list is matched by order number, and the last match wins. If nothing
            // matches, trackOrder keeps its old value and populate re-renders it.
            if (trackOrderItems != null && trackOrderItems.isNotEmpty()) {
                val orderNumber = trackOrder?.orderNumber
                for (item in trackOrderItems) {
                    if (item.orderNumber == orderNumber) trackOrder = item
                }
                viewModel?.populate(trackOrder)
            } else {
                viewModel?.markSubmitting()
                viewModel?.setupDefaults()
            }
        }
    }

    private fun requestWorkOrders() {
        // The listener is registered with id 23, the same id passed to requestWorkOrderList, which
        // pairs this callback with that request.
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderListListener {
            override fun onWorkOrderList(response: WorkOrderListResponse) {
                // Success does not touch the view directly. It feeds WorkOrderTracker, whose items
                // reach workOrderListObserver.
                x()?.runOnUiThread { WorkOrderTracker.getInstance().loadWorkOrders(response) }
            }

            override fun onStatus(error: Int) {
                // A failed list request after a reschedule press leaves this screen and clears the
                // flag. A later error then resets the view instead of leaving again.
                if (PreferencesHelper.getBoolean(E(), "last_track_order_reschedule_was_pressed")) {
                    x()?.runOnUiThread {
                        val activity = x()
                        activity?.onBackPressed()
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

        // Only pending orders are asked for; checked-in orders are excluded.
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

    override fun k(isVisible: Boolean) {
        super.k(isVisible)
        // The timer is built once and reused. start() restarts the full 30000 ms countdown, so the
        // rating prompt needs 30 s of continuous visibility. Ticks are ignored.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(30000L, 1000L) {
                override fun onTick(millis: Long) {}
                override fun onFinish() {
                    if (U() && x() != null) {
                        RatingManager.getInstance().showRatingIfEligible(x()!!, a(R.string.medallia_tracking_page_track_orders_summary))
                    }
                }
            }
        }
        if (isVisible) countDownTimer?.start() else countDownTimer?.cancel()
    }

    override fun n0() {
        // The list is refetched only when the reschedule flag is set and native rescheduling is
        // disabled, which matches the path taken in the reload observer.
        if (PreferencesHelper.getBoolean(x(), "last_track_order_reschedule_was_pressed")) {
            val resources = E()!!.resources
            if (resources.getBoolean(R.bool.native_order_reschedule_disabled)) {
                requestWorkOrders()
            }
        }
        super.n0()
    }

    override fun p0() {
        super.p0()
        // Cancelling here stops a pending rating prompt from firing after this point.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun k0() {
        super.k0()
    }

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)

        if (x() != null) {
            mainActivityViewModel = ViewModelProviders.of(x()!!).get(MainViewModel::class.java)
            trackingViewModel = ViewModelProviders.of(x()!!).get(TrackOrderViewModel::class.java)
        }

        viewModel = ViewModelProviders.of(this).get(RescheduleViewModel::class.java)
        // The "ITEM" key must match the one written in newInstance.
        trackOrder = C()?.get("ITEM") as TrackOrderListItem
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.order_details_fragment, container, false)
        // The view model is populated before it is bound, so the first layout pass already shows
        // the order.
        viewModel?.populate(trackOrder)
        binding?.setViewModel(viewModel)
        observeViewModel(viewModel!!)

        if (trackOrder?.statusCode == 4) {
            binding?.footerFour?.setText(R.string.quick_start_your_product)
        } else {
            binding?.footerFour?.setText(R.string.product_ordered)
        }

        return binding?.root
    }

    private fun observeViewModel(viewModel: RescheduleViewModel) {
        // Observe the reload event.
        viewModel.getReloadEvent().a(this, Observer<Boolean> {
            // When native rescheduling is disabled, no reschedule screen is pushed. Instead the
            // address is stored as the update message and the reschedule flag is set, so the next
            // n0 refetches the list and the next list error pops back.
            val resources = E()?.resources
            if (resources!!.getBoolean(R.bool.native_order_reschedule_disabled)) {
                if (x() != null) {
                    if (trackOrder?.address != null) {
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
                    mainActivityViewModel?.mutableShowNotice?.b(true)
                }
            } else {
                if (x() != null) {
                    trackingViewModel?.setErrorMessage(trackOrder?.address!!)
                    PreferencesHelper.putString(
                        MyVmApplication.currentInstance()?.applicationContext,
                        "last_track_order_update_message",
                        trackOrder?.address
                    )
                    // Animations are set before the add. The back-stack name equals the fragment
                    // tag, so going back returns to this screen.
                    val tx = x()?.p()?.a()
                    tx?.a(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    tx?.a("ORDER_RESCHEDULE_FRAGMENT")
                    tx?.a(
                        R.id.main_activity_container,
                        RescheduleFragment.newInstance(trackOrder!!),
                        "ORDER_RESCHEDULE_FRAGMENT"
                    )
                    tx?.a()
                }
            }
            AnalyticsTracker.trackPageView(E(), a(R.string.tracking_orders_reschedule))
        })

        // Observe the close event.
        viewModel.getCloseEvent().a(this, Observer<Boolean> {
            val activity = x()
            activity?.onBackPressed()
        })

        // Observe the navigate back event.
        viewModel.getNavigateBackEvent().a(this, Observer<Boolean> {
            AnalyticsTracker.trackPageView(
                E(),
                a(R.string.need_more_information)
            )

            if (x() != null) {
                val tx = x()?.p()?.a()
                tx?.a(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                tx?.a("need_more_information_installation")
                tx?.a(
                    R.id.main_activity_container,
                    VmAemFragment.Factory.newInstance(13),
                    "need_more_information_installation"
                )
                tx?.a()
            }
        })

        // Id 24 pairs this listener with the details request. Success is ignored and only errors
        // reset the view.
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderDetailsListener {
            override fun onWorkOrderDetails(workOrderDetails: WorkOrderDetailsResponse, orderNumber: String) {}

            override fun onStatus(error: Int) {
                binding?.refreshLayout?.isRefreshing = false
                viewModel.markSubmitting()
                viewModel.setupDefaults()
            }
        }, 24)

        binding?.footerOne?.setOnClickListener {
            if (x() != null) {
                AnalyticsTracker.trackPageView(
                    E(),
                    a(R.string.need_more_information)
                )

                val tx = x()?.p()?.a()
                tx?.a(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                tx?.a("need_more_information_contact")
                tx?.a(
                    R.id.container,
                    VmAemFragment.Factory.newInstance(9),
                    "need_more_information_contact"
                )
                tx?.a()
            }
        }

        binding?.actionButton?.setOnClickListener {
            var uri = ""

            // expanded is checked first and wins if both flags are true. Either branch needs a
            // non-null postcode, which is appended as the parcel id.
            if (trackOrder?.expanded != null && trackOrder?.expanded!!) {
                uri = "https://www.yodel.co.uk/track?parcel_id=" + trackOrder?.postcode!!
            } else if (trackOrder?.isNew != null && trackOrder?.isNew!!) {
                uri = "https://www.collectplus.co.uk/track/" + trackOrder?.postcode!!
            }

            // Tracking runs before the browser opens, whichever branch was taken.
            AnalyticsTracker.trackPageViewWithSetting(
                E(),
                a(R.string.empty_string),
                a(R.string.evar189),
                a(R.string.track_orders_3rdParty_CTA)
            )

            IntentHelper.openBrowser(x(), uri)
        }

        // Defaults are reset first, and fresh data then arrives through workOrderListObserver.
        binding?.refreshLayout?.setOnRefreshListener {
            viewModel.setupDefaults()
            requestWorkOrders()
        }

        // The observer is tied to this fragment's lifecycle, so list updates stop reaching it
        // along with that lifecycle.
        WorkOrderTracker.getInstance().items.a(this, workOrderListObserver)
    }

    companion object {
        /**
         * The item travels as a Serializable argument under "ITEM" and is read back in c.
         */
        fun newInstance(item: TrackOrderListItem): OrderDetailsFragment {
            val args = Bundle()
            args.putSerializable("ITEM", item)
            val fragment = OrderDetailsFragment()
            fragment.m(args)
            return fragment
        }
    }

}
