package com.jalvador.android.myvm.orders.reschedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvador.android.myvm.databinding.OrderRescheduleFragmentBinding
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.myvm.R

/**
 * Lists the free appointment days of one order; a chosen day is submitted as the new appointment.
 * After a reschedule WorkOrderTracker refreshes the orders and the order list closes this screen.
 */
class RescheduleFragment : Fragment(), OnRescheduleItemClickListener {

    private var binding: OrderRescheduleFragmentBinding? = null
    private var viewModel: RescheduleViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RescheduleViewModel::class.java)
        viewModel?.populateItem(arguments?.getSerializable("ITEM") as TrackOrderItem?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_reschedule, container, false)
        binding?.setDialogModel(viewModel)
        // The binding hands its adapter to RecyclerBinder on the first pass, before any slots arrive.
        binding?.setBillDetails(RescheduleSlotsModel(emptyList(), this))
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.recyclerView?.addOnItemTouchListener(ParentTouchInterceptListener())
        viewModel?.appointmentsList?.observe(viewLifecycleOwner, Observer { list ->
            binding?.setBillDetails(RescheduleSlotsModel(list ?: emptyList(), this))
        })
        viewModel?.bookingCleared?.observe(viewLifecycleOwner, Observer { closed ->
            if (closed == true) fragmentManager?.popBackStack()
        })
        viewModel?.loadAppointments(null)
        return binding?.root
    }

    override fun onItemClick(view: View, position: Int, state: ScheduleSlots) {
        viewModel?.setSelectedModel(state)
        // The chosen day's first time slot is the one submitted (submitReschedule matches it by its text).
        viewModel?.getFirstColumnText()?.set(state.options?.values?.firstOrNull())
    }

    companion object {
        fun newInstance(item: TrackOrderItem): RescheduleFragment {
            val args = Bundle()
            args.putSerializable("ITEM", item)
            val fragment = RescheduleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
