/*
 * Shows a fixed list of more-menu entries in a RecyclerView: the entries are copied in at
 * construction, each row is inflated through data binding and bound to its entry, and a tap on the
 * row runs that entry's action through invokeAction.
 */
package com.jalvador.android.myvm.moremenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.MoreMenuItemBinding
import com.jalvador.myvm.R

class MoreMenuAdapter(items: List<MoreMenuBuilder.MoreMenuEntry>) : RecyclerView.Adapter<MoreMenuAdapter.MoreMenuViewHolder>() {

    /**
     * Holds its own copy of the entries, filled once in init, so later changes to the caller's
     * list do not reach the adapter.
     */
    private val items = ObservableArrayList<MoreMenuBuilder.MoreMenuEntry>()

    init {
        this.items.addAll(items)
    }

    class MoreMenuViewHolder(view: View, val binding: ViewDataBinding) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreMenuViewHolder {
        val inflater =
                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * attachToRoot is false because RecyclerView adds the row to the parent itself.
         */
        val binding = DataBindingUtil.inflate<MoreMenuItemBinding>(inflater,
                R.layout.more_menu_item, parent, false)


        val view = binding.root
        return MoreMenuViewHolder(view, binding)
    }

    override fun onBindViewHolder(holder: MoreMenuViewHolder, position: Int) {
        val item = items[position]
        // The cast holds because onCreateViewHolder only ever creates a MoreMenuItemBinding.
        val h = holder.binding as MoreMenuItemBinding
        h.setState(item)
        // A fresh listener on each bind keeps a recycled row from running the action of the entry
        // it showed before.
        h.root.setOnClickListener(ItemClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private class ItemClickListener(private val item: MoreMenuBuilder.MoreMenuEntry) : View.OnClickListener {

        override fun onClick(view: View) {
            item.invokeAction()
        }
    }

}
