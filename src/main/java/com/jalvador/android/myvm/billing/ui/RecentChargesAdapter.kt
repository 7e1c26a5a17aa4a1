/*
 * Turns a customer statement into a flat list of charge rows and shows them in a RecyclerView,
 * where tapping a row opens a detail screen. The init block scans the statement once and fills the
 * rows in a fixed order: telephony usage rows first, then at most one interactive on-demand row,
 * then the one-off, partial-month and adjustment rows. onBindViewHolder reads the row at each
 * position to set its icon, title and amount. It also uses the row's icon to choose the number
 * passed to the detail screen on click. Navigation goes through the child FragmentManager supplied
 * by the RecentChargesCallback, and the callback is also notified after each selection.
 */
package com.jalvador.android.myvm.billing.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.BillSummaryBinding
import com.jalvador.android.myvm.model.billing.CustomerStatement
import com.jalvador.android.myvm.model.billing.RecentCharges
import com.jalvador.android.myvm.charges.RecentChargesFragment
import com.jalvador.myvm.R

/**
 * The statement may be null, in which case no rows are built and the list stays empty. The context
 * is used for string lookups while rows are built and bound, not for inflation.
 */
class RecentChargesAdapter(private val statement: CustomerStatement?, private val context: Context, private val callback: RecentChargesCallback) : RecyclerView.Adapter<RecentChargesAdapter.RecentChargesViewHolder>() {
    /**
     * Counts the telephony entries seen so far and picks the phone icon for each row. It keeps
     * growing past 3, so entries from the fifth on get no row.
     */
    private var telephonyCallCount = 0
    /**
     * Positions in productUsageSummary of every telephony entry, including those past the fourth
     * that got no row.
     */
    private val telephonyUsageIndexes = ArrayList<Int>()
    /**
     * Position in productUsageSummary of the interactive on-demand entry used for the row. It
     * holds at most one value because the scan stops at the first match.
     */
    private val interactiveUsageIndexes = ArrayList<Int>()
    /**
     * Rows in display order, so adapter position n shows rows[n]. For example, a summary of
     * [Telephony Usage, another type, Telephony Usage, Interactive On Demand, Interactive On
     * Demand] gives phone-one and phone-two rows from entries 0 and 2, then one interactive row
     * from entry 3.
     */
    private val rows = ArrayList<RecentCharges>()

    init {
        // Build the rows from the telephony usage entries (up to four), the
        // first interactive on-demand entry and the one-off, partial-month
        // and adjustment charges of the statement
        statement?.productUsageSummary?.let {
            (0 until it.size).forEach { index ->
                if (it[index].usageType == "Telephony Usage") {
                    telephonyUsageIndexes.add(index)
                    // The counter, not the summary index, chooses the icon, so the second
                    // telephony entry gets the phone-two icon even when it sits at index 2. A
                    // count of 4 or more matches no branch and adds nothing.
                    when (telephonyCallCount) {
                        0 -> {
                            rows.add(RecentCharges(R.drawable.ic_bill_phone_one, it[index].resourceIdentifier, it[index].amount?.amountStr, it[index].usageType))
                        }
                        1 -> {
                            rows.add(RecentCharges(R.drawable.ic_bill_phone_two, it[index].resourceIdentifier, it[index].amount?.amountStr, it[index].usageType))
                        }
                        2 -> {
                            rows.add(RecentCharges(R.drawable.ic_bill_phone_three, it[index].resourceIdentifier, it[index].amount?.amountStr, it[index].usageType))
                        }
                        3 -> {
                            rows.add(RecentCharges(R.drawable.ic_bill_phone_four,it[index].resourceIdentifier, it[index].amount?.amountStr, it[index].usageType))
                        }
                    }
                    telephonyCallCount++
                }
            }

            // This second pass runs after all telephony rows are added, so the interactive row
            // always follows them, wherever it sits in the summary.
            for (index in 0 until it.size) {
                if (it[index].usageType == "Interactive On Demand usage (Films, Music, Games)") {
                    interactiveUsageIndexes.add(index)
                    rows.add(RecentCharges(R.drawable.ic_interactive_on_demand, context.resources.getString(R.string.interactive_on_demand), it[index].amount?.amountStr, it[index].usageType))
                    // Stops at the first match, so only one interactive row is ever added even if
                    // the summary has several.
                    break
                }
            }
        }
        statement?.oneTimeCharges?.let {
            // A charge group with a null amount adds no row, so its detail screen cannot be
            // reached from this list.
            if (it.amount != null) {
                rows.add(RecentCharges(R.drawable.ic_one_off_costs, context.getString(R.string.one_off_costs), it.amount?.amountStr, it.chargeType))
            }
        }
        statement?.partialCharges?.let {
            if (it.amount != null) {
                rows.add(RecentCharges(R.drawable.ic_partial_month_costs, context.getString(R.string.partial_month_charges), it.amount?.amountStr, it.chargeType))
            }
        }
        statement?.adjustments?.let {
            if (it.amount != null) {
                // Unlike the two charges above, this row's title is the charge type itself rather
                // than a string resource.
                rows.add(RecentCharges(R.drawable.ic_adjustments, it.chargeType, it.amount?.amountStr, it.chargeType))
            }
        }
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row's views directly; the view passed in
     * is the binding's root.
     */
    inner class RecentChargesViewHolder(view: View, val binding: BillSummaryBinding) : RecyclerView.ViewHolder(view)

    /**
     * Method implementation of onBindViewHolder.
     *
     * This method calls the binding method on the correct layout for the
     * selected index, sets the required icon, title and amount and the
     * action that opens the charge details.
     *
     * @param holder the holder for the individual cell.
     * @param position the selected position to perform the action upon.
     */
    override fun onBindViewHolder(holder: RecentChargesViewHolder, position: Int) {
        /**
         * The index and the whole statement go into the binding's variables for the layout's
         * expressions, and executePendingBindings at the end applies them.
         */
        holder.binding.setIndex(position)
        holder.binding.setStatement(statement)
        /**
         * Looked up on every bind and captured by the click listeners below, so a tap uses the
         * FragmentManager returned at bind time.
         */
        val childFm = callback.getChildFragmentManager()
        holder.binding.mIcon.setImageResource(rows[position].rowIcon)

        /**
         * Telephony rows are the first rows added, so positions 0 to 3 match their phone order and
         * pick the numbered title. The row's own title, the resource identifier, is not shown for
         * these rows.
         */
        if(rows[position].rowCategory=="Telephony Usage") {
            when (position) {
                0 -> {
                    holder.binding.recentChargesBillListItemTitleTv.text = context.resources.getString(R.string.phone_call_charges_1)
                }
                1 -> {
                    holder.binding.recentChargesBillListItemTitleTv.text = context.resources.getString(R.string.phone_call_charges_2)
                }
                2 -> {
                    holder.binding.recentChargesBillListItemTitleTv.text = context.resources.getString(R.string.phone_call_charges_3)
                }
                3 -> {
                    holder.binding.recentChargesBillListItemTitleTv.text = context.resources.getString(R.string.phone_call_charges_4)
                }
            }
        } else {
            holder.binding.recentChargesBillListItemTitleTv.text = rows[position].rowTitle
        }

        /**
         * A row whose amount string is null shows the dash placeholder instead of an empty field.
         */
        if(rows[position].rowAmount != null){
            holder.binding.productUsageAmountTv.text = rows[position].rowAmount
        } else {
            holder.binding.productUsageAmountTv.text = context.getString(R.string.dash_dash_value)
        }

        // Reset the background colour.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, android.R.color.white))

        // Reset the icon background tint to white.
        val whiteColor = Color.WHITE
        /**
         * Held views are reused for other positions, so the background and icon tint are set again
         * on every bind rather than carried over from an earlier row.
         */
        ViewCompat.setBackgroundTintList(holder.binding.mIcon, ColorStateList.valueOf(whiteColor))

        /**
         * The row's icon identifies its kind and picks the number passed to the detail screen: 0
         * to 3 for the four telephony rows in order, 4 for interactive, 5 for one-off, 6 for
         * partial-month and 7 for adjustments.
         */
        when(rows[position].rowIcon) {
            R.drawable.ic_bill_phone_one -> {
                holder.itemView.setOnClickListener {
                    // Each tap builds a new transaction that swaps the container's content for a
                    // fresh detail fragment, using the same slide animations for entering, leaving
                    // and popping back.
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    // Added to the back stack so that pressing back pops the detail screen and
                    // restores the list; the same name also serves as the fragment's tag.
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            0,
                            statement
                        ), "RecentChargesDetailsFragment")
                    // commit schedules the transaction instead of running it at once, so the icon
                    // reset and the callback below run before the detail screen is shown.
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_bill_phone_one)
                    // Lets the host react to the selection once the navigation has been queued.
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_bill_phone_two -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            1,
                            statement
                        ), "RecentChargesDetailsFragment")
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_bill_phone_two)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_bill_phone_three -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            2,
                            statement
                        ), "RecentChargesDetailsFragment")
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_bill_phone_three)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_bill_phone_four -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            3,
                            statement
                        ), "RecentChargesDetailsFragment")
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_bill_phone_four)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_interactive_on_demand -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            4,
                            statement
                        ), "RecentChargesDetailsFragment")
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_interactive_on_demand)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_one_off_costs -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(
                            5,
                            statement
                        ), "RecentChargesDetailsFragment")
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_one_off_costs)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_partial_month_costs -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_right, R.anim.enter_from_right,R.anim.exit_to_right
                    )
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(R.id.my_bill_fragment_container,
                            RecentChargesFragment.newInstance(6, statement),
                        "RecentChargesDetailsFragment"
                    )
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_partial_month_costs)
                    callback.onRowSelected()
                }
            }
            R.drawable.ic_adjustments -> {
                holder.itemView.setOnClickListener {
                    val ft = childFm.beginTransaction()
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    ft.addToBackStack("RecentChargesDetailsFragment")
                    ft.replace(
                        R.id.my_bill_fragment_container,
                        RecentChargesFragment.newInstance(7, statement),
                        "RecentChargesDetailsFragment"
                    )
                    ft.commit()
                    holder.binding.mIcon.setImageResource(R.drawable.ic_adjustments)
                    callback.onRowSelected()
                }
            }
        }
        /**
         * Applies the variables set above right away instead of on the next frame, so a reused
         * view does not briefly show the previous row's bound values.
         */
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentChargesViewHolder {
        // The inflater is taken from the parent's context, so the row is inflated with that
        // context's theme.
        val inflater: LayoutInflater = parent.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because RecyclerView adds the row view itself; the bill_tx_item
        // layout yields a BillSummaryBinding.
        val binding: BillSummaryBinding = DataBindingUtil.inflate(inflater, R.layout.bill_tx_item, parent,false)
        return RecentChargesViewHolder(binding.root, binding)
    }

    override fun getItemCount(): Int {
        // Returns 0 for a null statement, where rows is also empty, since every addition in init
        // requires a non-null statement.
        return if(statement != null) {
            rows.size
        } else {
            0
        }
    }
}
