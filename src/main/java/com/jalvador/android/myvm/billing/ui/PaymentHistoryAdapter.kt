/*
 * Shows a list of applied charges in a RecyclerView, one data-bound payment_item row each. A null
 * list gives a count of 0 and nothing is bound. Each bind writes the formatted date into its text
 * view, sets the divider lines, and hands the charge to the binding. It then runs pending bindings
 * so the row is complete before it is drawn.
 */
package com.jalvador.android.myvm.billing.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.AppliedChargeDetailBinding
import com.jalvador.android.myvm.model.billing.AppliedCharge
import com.jalvador.myvm.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The Adapter for the list of payments in the bill page.
 * The data binding recommended method of binding objects to layouts is used in this class
 * @see AppliedChargeDetailBinding
 */

class PaymentHistoryAdapter (private val charges: ObservableArrayList<AppliedCharge>?) : RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder>(){


    /**
     * Visibility is set in both branches because holders are reused; a row that was once last
     * would otherwise keep hidden lines. INVISIBLE keeps the lines' space, so the last row is as
     * tall as the others.
     */
    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        if (charges != null) {
            val charge = charges[position]
            holder.binding.appliedChargeDateListItem.text = formatPaymentDate(charges[position].appliedDate)
            if(position == charges.size - 1) {
                holder.binding.separator.visibility = View.INVISIBLE
                holder.binding.pinkBottomLine.visibility = View.INVISIBLE
            } else {
                holder.binding.separator.visibility = View.VISIBLE
                holder.binding.pinkBottomLine.visibility = View.VISIBLE
            }
            holder.binding.setCharge(charge)
            // Applies the charge now instead of on the next frame, so a recycled row does not show
            // the previous charge.
            holder.binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val inflater = parent.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listItemBinding:AppliedChargeDetailBinding =  DataBindingUtil.inflate(inflater, R.layout.payment_item, parent, false)
        val view = listItemBinding.root
        return PaymentViewHolder(view, listItemBinding)
    }

    override fun getItemCount(): Int {
        return charges?.size?.let {
            it
        } ?: run{
            0
        }

    }
    /**
     * Formats epoch milliseconds as a two-digit day, short English month name and four-digit year,
     * in the device's default time zone.
     */
    private fun formatPaymentDate(paymentDate: Long) : String{
        val date = Date(paymentDate)
        val cal = Calendar.getInstance()
        cal.timeInMillis = paymentDate
        return SimpleDateFormat("dd MMM yyyy", Locale.UK).format(date);
    }

    /**
     * Keeps the binding so onBindViewHolder reaches the row's views without looking them up.
     */
    inner class PaymentViewHolder(view: View, val binding: AppliedChargeDetailBinding): RecyclerView.ViewHolder(view) {
    }
}
