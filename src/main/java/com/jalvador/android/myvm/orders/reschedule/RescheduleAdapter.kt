/*
 * Shows at most seven schedule slots as checkbox tiles and keeps one of them selected across rows.
 * onBindViewHolder fills the data-binding holder, updateItemState greys out slots by their enabled
 * flag, and bindClickListeners installs handlers on the checkbox and its container. Both handlers
 * share selectedCheckBox and selectedLayout. A click checks its own tile, unchecks the pair it
 * remembered before, remembers the new pair and reports the row to OnRescheduleItemClickListener.
 * Item ids and view types both equal the position, so each row has its own view type.
 */
package com.jalvador.android.myvm.orders.reschedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.CalendarCheckBoxBinding
import com.jalvador.android.myvm.views.orders.MyVMCalendarCheckBox
import com.jalvador.myvm.R

/**
 * A null list counts as empty: getItemCount returns 0, and the bind and click paths skip the item
 * lookup.
 */
class RescheduleAdapter(
    private var items: List<ScheduleSlots>?,
    private val clickListener: OnRescheduleItemClickListener
) : RecyclerView.Adapter<RescheduleAdapter.RescheduleViewHolder>() {

    /**
     * The checked tile and its container, shared by every row's click handlers so that a new
     * selection can undo the old one; they hold views, not positions.
     */
    private var selectedCheckBox: MyVMCalendarCheckBox? = null
    private var selectedLayout: ConstraintLayout? = null


    init {
        // RecyclerView accepts this flag only before observers register, which is why it is set in
        // init; the ids are the positions from getItemId.
        this.setHasStableIds(true)
    }

    /**
     * Holds one row's CalendarCheckBoxBinding, which stays null until bound, so every access goes
     * through safe calls.
     */
    class RescheduleViewHolder(itemView: View, listener: OnRescheduleItemClickListener)
        : RecyclerView.ViewHolder(itemView) {

        var binding: CalendarCheckBoxBinding? = null
            private set

        init {
            ensureBinding()
        }
        /**
         * Binds at most once; it runs from init and again each time the row attaches to the
         * window.
         */
        fun ensureBinding() {
            if (binding == null) {
                binding = DataBindingUtil.bind(itemView)
            }
        }

        /**
         * Flushes queued data-binding changes at once; the adapter calls it when the row detaches.
         */
        fun executePendingBindings() {
            binding?.executePendingBindings()
        }

        fun setItem(item: ScheduleSlots?) {
            binding?.setCalendarState(item)
        }
    }




    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * With the position as view type, a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RescheduleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The throwaway FrameLayout gives the inflater a parent for layout params without
        // attaching the view.
        val view = inflater.inflate(R.layout.order_reschedule_list_item, FrameLayout(parent.context), false)
        return RescheduleViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: RescheduleViewHolder, position: Int) {
        // updateItemState sets the enabled flags and state before bindClickListeners reads the
        // checkbox and container flags for row 0.
        items?.let { holder.setItem(it[position]) }
        updateItemState(holder, position)
        bindClickListeners(holder, position)
    }

    private fun bindClickListeners(holder: RescheduleViewHolder, position: Int) {
        // The tags carry the position, which the handlers read back as the id passed to select.
        holder.binding?.checkBox?.tag = position
        holder.binding?.container?.tag = position

        // When row 0 rebinds while checked and selected, it becomes the remembered pair again, so
        // a later click elsewhere still unchecks it.
        if (position == 0){
            if (holder.binding?.checkBox?.isChecked!!) {
                if (holder.binding?.container?.isSelected!!){
                    selectedCheckBox = holder.binding?.checkBox
                    selectedLayout = holder.binding?.container
                }
            }
        }

        holder.binding?.checkBox?.setOnClickListener {
            val checkBoxView = it as MyVMCalendarCheckBox
            val layoutView = it.parent as ConstraintLayout
            holder.binding?.container?.isSelected = true
            // Clicking the remembered checkbox forces it back to checked with state 1. Any other
            // checkbox keeps its own checked value, and only its container is selected here.
            when (checkBoxView == selectedCheckBox){
                true -> {checkBoxView.isChecked = true
                        checkBoxView.state = 1}
                false -> layoutView.isSelected = true
            }
            val itemId = checkBoxView.tag as Int
            if (checkBoxView.isChecked && layoutView.isSelected){
                // The branches undo whatever part of the old pair differs from the clicked one:
                // both views, only the checkbox (state back to 0), or only the container.
                when{
                    ((selectedCheckBox != null && selectedLayout != null) && (selectedCheckBox != checkBoxView && selectedLayout != layoutView)) -> {
                        selectedCheckBox?.isChecked = false
                        selectedCheckBox?.state = 0
                        selectedLayout?.isSelected = false
                    }
                    ((selectedCheckBox!=null) && (selectedCheckBox != checkBoxView)) -> {
                        selectedCheckBox?.isChecked = false
                        selectedCheckBox?.state = 0
                    }
                    ((selectedLayout != null) && (selectedLayout != layoutView)) -> {
                       selectedLayout?.isSelected = false
                    }

                }
                selectedCheckBox = checkBoxView
                selectedLayout = layoutView
                select(itemId)
            }else{
                // Reached when the clicked checkbox is unchecked: the pair is forgotten and no
                // other tile is changed.
                selectedCheckBox = null
                selectedLayout = null
            }
            // The listener gets the clicked checkbox view, the bound position and that position's
            // slot.
            items?.let { list -> clickListener.onItemClick(it, position, list[position]) }
        }

        holder.binding?.container?.setOnClickListener {
            // Child index 2 of the container is cast to the row's checkbox, so the layout must
            // keep the checkbox third.
            val layoutView = (it as ViewGroup).getChildAt(2) as MyVMCalendarCheckBox
            val containerView = it as ConstraintLayout
            val itemId: Int
            // A container click always checks its own tile with state 1. The old pair is cleared
            // only when both of its views differ from this row's.
            containerView.isSelected = true
            layoutView.isChecked = true
            layoutView.state = 1
            itemId = layoutView.tag as Int
            if (layoutView.isChecked && containerView.isSelected){
                when{
                    ((selectedCheckBox != null && selectedLayout != null) && (selectedCheckBox != layoutView && selectedLayout != containerView)) -> {
                        selectedCheckBox?.isChecked = false
                        selectedCheckBox?.state = 0
                        selectedLayout?.isSelected = false
                    }

                }
                selectedCheckBox = layoutView
                selectedLayout = containerView
                select(itemId)
            }else{
                selectedCheckBox = null
                selectedLayout = null
            }

            holder.binding?.container?.isSelected = containerView.isSelected

            // Unlike the checkbox handler, this reports the container view.
            items?.let { list -> clickListener.onItemClick(it, position, list[position]) }

        }
    }

    /**
     * Returns the holder's tile to unchecked, state 0 and not selected; the remembered pair stays
     * as it is.
     */
    fun resetHolder(holder: RescheduleViewHolder){
        holder.binding?.checkBox?.isChecked = false
        holder.binding?.checkBox?.state = 0
        holder.binding?.container?.isSelected = false
    }



    fun setItems(items: List<ScheduleSlots>?) {
        this.items = items
        // Every row rebinds, but selectedCheckBox and selectedLayout keep pointing at the views
        // they held before.
        notifyDataSetChanged()
    }

    override fun onViewDetachedFromWindow(holder: RescheduleViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.executePendingBindings()
    }

    override fun getItemCount(): Int {
        // Caps the list at seven rows: 10 slots give 7, 4 give 4, and null gives 0.
        return if (items != null && items!!.size >=7) 7 else items?.size ?: 0
    }

    override fun onViewAttachedToWindow(holder: RescheduleViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.ensureBinding()
    }

    private fun updateItemState(holder: RescheduleViewHolder, position: Int) {

        // A slot whose enabled flag is true is shown inert: the checkbox is disabled with state 2,
        // the container is deselected with no click listener, and both texts turn grey.
        if (items != null && items!![position].enabled) {
                holder.binding?.checkBox?.isEnabled = false
                holder.binding?.checkBox?.state = 2
                holder.binding?.container?.setOnClickListener(null)
                holder.binding?.container?.isEnabled = false
                holder.binding?.container?.isSelected = false
                holder.binding?.caption?.setTextColor(holder.binding?.caption?.resources?.getColor(R.color.bottomNavGrey)!!)
                holder.binding?.label?.setTextColor(holder.binding?.caption?.resources?.getColor(R.color.bottomNavGrey)!!)
        } else {
            holder.binding?.checkBox?.isEnabled = true
            // Other slots keep state 1 or -1 and otherwise reset to 0, so a selected tile keeps
            // its state through a rebind.
            if (holder.binding?.checkBox?.state != -1 && holder.binding?.checkBox?.state != 1){
                holder.binding?.checkBox?.state = 0
            }
            holder.binding?.container?.isEnabled = true
            holder.binding?.caption?.setTextColor(holder.binding?.caption?.resources?.getColor(R.color.myvm_black)!!)
            holder.binding?.label?.setTextColor(holder.binding?.caption?.resources?.getColor(R.color.myvm_black)!!)
        }
    }

    companion object SelectionTracker{

        fun select(itemId: Int){
             onItemSelected(itemId)
        }

        fun onItemSelected(itemId: Int){
        }
    }
}
