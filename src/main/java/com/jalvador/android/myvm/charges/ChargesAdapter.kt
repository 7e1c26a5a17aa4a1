/*
 * Shows the elements of a ChargeListHolder's list in a RecyclerView, each as an inflated
 * bills_recent_charges_list_item row. Each holder binds its view once. onBindViewHolder passes an
 * AppliedCharge or ProductUsageInteractive element to the binding as its ChargeRow view model and
 * leaves any other element unbound. setItems swaps the holder and redraws every row.
 */
package com.jalvador.android.myvm.charges

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.TextTripleBaseBinding
import com.jalvador.android.myvm.model.billing.AppliedCharge
import com.jalvador.android.myvm.model.billing.ProductUsageInteractive
import com.jalvador.myvm.R

class ChargesAdapter : RecyclerView.Adapter<ChargesAdapter.ChargeViewHolder>() {

    /**
     * This starts with a holder whose list is null, so getItemCount() reports 0 rows until setItems supplies
     * a list.
     */
    private var items: ChargeListHolder? = ChargeListHolder(null)

    companion object

    class ChargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var binding: TextTripleBaseBinding? = null

        /**
         * Creates the binding only once per holder, so calling it from both init and onViewAttachedToWindow(holder)
         * does not replace it.
         */
        fun ensureBinding() {
            if (binding == null) {
                binding = DataBindingUtil.bind(itemView)
            }
        }

        init {
            ensureBinding()
        }

        fun executePendingBindings() {
            binding?.executePendingBindings()
        }

        fun bind(rowItem: ChargeRow) {
            binding?.setViewModel(rowItem)
        }
    }

    override fun onViewAttachedToWindow(holder: ChargeViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.ensureBinding()
    }

    override fun onViewDetachedFromWindow(holder: ChargeViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Flushes pending binding changes before the row leaves the window.
        holder.executePendingBindings()
    }

    override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
        // With no holder or no list, nothing is bound.
        val list = items?.list ?: return

        val item = list[position]

        // Any other element type leaves the row's previous binding in place.
        when (item) {
            is AppliedCharge -> holder.bind(item)
            is ProductUsageInteractive -> holder.bind(item)
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
        return ChargeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bills_recent_charges_list_item,
                FrameLayout(parent.context), false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows.
        return items!!.list?.let { list ->
            if (list.size > 0)  list.size else 0
        } ?: 0
    }

    fun setItems(data: ChargeListHolder?) {
        items = data
        notifyDataSetChanged()
    }
}
