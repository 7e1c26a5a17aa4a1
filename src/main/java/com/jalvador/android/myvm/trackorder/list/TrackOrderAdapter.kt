/*
 * Shows track-order rows in a RecyclerView and opens a details screen when a row is tapped.
 * onBindViewHolder binds each TrackOrderItem into the row, wires the tap to openOrderDetails and
 * sets the bottom separator. On a tap, openOrderDetails skips placeholder rows, saves the order
 * number and reschedule count to preferences through saveLastTrackOrder, then swaps in
 * OrderDetailsFragment through the hosting fragment's activity. Both the fragment and the list may
 * be null.
 */
package com.jalvador.android.myvm.trackorder.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.TrackOrderListItemBinding
import com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * fragment is used only to reach its activity for the details transaction; a null orders list
 * gives an adapter with no rows.
 */
class TrackOrderAdapter(
    private val fragment: TrackOrderFragment?,
    private val orders: List<TrackOrderItem>?
) : RecyclerView.Adapter<TrackOrderAdapter.TrackOrderViewHolder>() {

    /**
     * Every view type inflates the same track_order_list_item layout; viewType is not read, so
     * placeholder rows differ only in their bound data and tap handling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackOrderViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(
                layoutInflater,
                R.layout.track_order_list_item,
                parent,
                false
            )
        return TrackOrderViewHolder(
            binding.root,
            binding
        )
    }

    override fun onBindViewHolder(holder: TrackOrderViewHolder, position: Int) {
        orders?.let {
            // data-binding variable id of the list item
            holder.binding.setVariable(12, it[position])
        }
        holder.binding.root.setOnClickListener { openOrderDetails(position) }
        // Only the row at the last position shows lastItemGreySeparator. For example, with 3
        // items, position 2 gets VISIBLE and positions 0 and 1 get GONE. Setting GONE explicitly
        // also resets a recycled row that was last before.
        if (position == itemCount - 1) {
            (holder.binding as TrackOrderListItemBinding).lastItemGreySeparator.visibility = View.VISIBLE
        } else {
            (holder.binding as TrackOrderListItemBinding).lastItemGreySeparator.visibility = View.GONE
        }
    }

    /**
     * Placeholder rows report type 0 and all other rows type 1; openOrderDetails checks for 0 to
     * ignore taps.
     */
    override fun getItemViewType(position: Int): Int = if (orders?.get(position)?.isPlaceholder == true) 0 else 1

    override fun getItemCount() = orders?.size ?: 0

    inner class TrackOrderViewHolder(itemView: View, val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(itemView)

    private fun openOrderDetails(position: Int) {
        val orderItem: TrackOrderItem = orders?.get(position) ?: TrackOrderItem()
        /**
         * A placeholder returns here, before anything is saved or any screen opens.
         */
        if(getItemViewType(position) == 0){
            return
        }
        saveLastTrackOrder(orderItem)
        val activity = fragment?.activity
        /**
         * With no activity (a null fragment, or one not attached), the preferences are still
         * written but no screen opens.
         */
        if (activity != null) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // The four animations cover entering and exiting on push, then on pop. addToBackStack
            // lets Back restore the list that replace removes from R.id.container.
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                .addToBackStack(ORDER_DETAILS_FRAGMENT)
                .replace(
                    R.id.container, OrderDetailsFragment.newInstance(orderItem),
                    ORDER_DETAILS_FRAGMENT
                )
            transaction.commit()
        }
    }

    private fun saveLastTrackOrder(item: TrackOrderItem) {
        PreferencesHelper.putString(
            MyVmApplication.currentInstance()?.applicationContext,
            LAST_TRACK_ORDER_NUMBER,
            item.orderNumber
        )
        // The reschedule count is written only when every link from order to numberOfReSchedules
        // is non-null; otherwise the key keeps whatever value was stored before.
        item.order?.details?.workOrderDetail?.numberOfReSchedules?.let {
            PreferencesHelper.putInt(
                MyVmApplication.currentInstance()?.applicationContext,
                LAST_TRACK_ORDER_NR_OF_RESCHEDULES,
                it
            )
        }
    }

    companion object {
        private const val ORDER_DETAILS_FRAGMENT = "ORDER_DETAILS_FRAGMENT"
        private const val LAST_TRACK_ORDER_NUMBER = "last_track_order_number"
        private const val LAST_TRACK_ORDER_NR_OF_RESCHEDULES = "last_track_order_nr_of_reschedules"
    }
}
