/*
 * Feeds a RecyclerView from an observable list of bill history items, some of them marked as
 * headers. It also answers StickyHeaderDecoration's callbacks: whether a position is a header, and
 * how to bind a year into the pinned header. Header rows get a plain inflated layout, and other
 * rows get a data binding holding the item, position, odd flag and presenter. Tapping a bill row
 * opens its PDF through PdfTools. If the adapter's countdown timer has run out, the tap instead
 * shows a message with the bill number and restarts the timer.
 */
package com.jalvador.android.myvm.billhistory.ui

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.databinding.BillHistoryItemBinding
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.model.billing.BillHistoryItem
import com.jalvador.android.myvm.util.PdfTools
import com.jalvador.myvm.R

/*
Adapter for the main bill history list. Implements the sticky headers
 */

class BillHistoryAdapter (private val billHistoryList: ObservableList<BillHistoryItem>,
                          private val fragmentCallbacks: MarkerListener,
                          private val callbacks: ErrorMessageListener
): RecyclerView.Adapter<BillHistoryAdapter.BillHistoryViewHolder>(), StickyHeaderDecoration.StickyHeaderCallbacks {
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    private var context: Context? = null
    /**
     * Set by the timer's onFinish and cleared by a row click. All holders share it because they
     * are inner classes.
     */
    private var timerExpired: Boolean = false
    /**
     * Counts down 570000 ms with one-second ticks from the moment the adapter is built. onTick
     * does nothing; only onFinish matters.
     */
    private var countDownTimer: CountDownTimer?  = object : CountDownTimer(570000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            timerExpired = true

        }
    }.start()

    /**
     * Once the field is null, the `?.` calls in the click handler skip the restart, so
     * timerExpired cannot become true again.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
    /**
     * onCreateViewHolder picks the layout from this value: HEADER_TYPE (0) for header rows,
     * NORMAL_TYPE (1) otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return if(isHeader(position)) StickyHeaderDecoration.HEADER_TYPE else StickyHeaderDecoration.NORMAL_TYPE
    }

    /**
     * Needs both a context and a URL. With either missing, the click does nothing.
     */
    private fun openBillUrl(url: String?, dateText: String) {
        context?.let {
            url?.let {url -> PdfTools.showOrDownloadDatedPdf(it, url, dateText)}
        }
    }


    // puts the header view or the item's data binding, depending on the view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillHistoryViewHolder {
        context = parent.context
        val inflater = parent.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return if (viewType == StickyHeaderDecoration.HEADER_TYPE) {
            val view = inflater.inflate(R.layout.bill_history_list_header, parent, false)
            BillHistoryViewHolder(view, null)
        } else {
            // Header holders get a null binding, and the holder's init uses that null to take the
            // header path.
            val billHistoryBinding = DataBindingUtil.inflate<BillHistoryItemBinding>(inflater, R.layout.bill_history_list_item, parent, false)
            val billHistoryView = billHistoryBinding.root
            BillHistoryViewHolder(billHistoryView, billHistoryBinding)
        }
    }

    override fun onBindViewHolder(holder: BillHistoryViewHolder, position: Int) {
        val billHistoryItem = billHistoryList[position]
        val isOdd = position % 2 == 0
        holder.bind(billHistoryItem, position, isOdd)
    }

    /**
     * Since getHeaderPosition returns the position unchanged, the pinned header shows the year of
     * the top visible row, whether or not that row is a header.
     */
    override fun bindHeader(header: View, position: Int) {
        header.findViewById<TextView>(R.id.header_text).text = billHistoryList[position].year
    }

    override fun isHeader(position: Int): Boolean {
        return billHistoryList[position].isHeader
    }


    override fun getItemCount(): Int {
        return billHistoryList.size
    }
    override fun getHeaderLayoutId(position: Int): Int {
        return R.layout.bill_history_list_header
    }

    override fun getHeaderPosition(position: Int): Int{
        return position
    }
    /**
     * Ids are positions, so a row's id changes whenever rows are inserted or removed above it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Holds the data binding of a bill item, or the text view of a header
    inner class BillHistoryViewHolder(view: View, binding: BillHistoryItemBinding?): RecyclerView.ViewHolder(view) {
        /**
         * Declared before init, so this null initializer runs first. init then fills in either
         * binding or headerText, never both.
         */
        private var binding: BillHistoryItemBinding? = null
        private var headerText: TextView? = null
        /**
         * setLoading gets the item's isHeader flag. Selection is cleared on every bind so a
         * recycled row does not keep an old highlight.
         */
        fun bind(billHistoryItem: BillHistoryItem, position: Int, isOdd: Boolean) {
            binding?.run {
                setItem(billHistoryItem)
                setPosition(position)
                setOdd(isOdd)
                setLoading(billHistoryItem.isHeader)
                setPresenter(fragmentCallbacks)
                setSelected(false)
            }?: run {
                headerText?.text = billHistoryItem.year
            }
        }

        init {
            // Inside init this name is the constructor parameter, which shadows the property; the
            // click lambda below captures the parameter too.
            if (binding != null) {
                this.binding = binding
                view.setOnClickListener {
                    binding?.setSelected(true)
                    // Expired path: shows a message keyed by bill number ("0" if absent), clears
                    // the flag, and restarts the timer for a fresh 570000 ms. The highlight is
                    // removed 1500 ms later.
                    if (timerExpired) {
                        val billNo = binding?.getBillHistoryItem()?.billNo ?: "0"
                        callbacks.showMessage(billNo)
                        timerExpired = false
                        countDownTimer?.cancel()
                        countDownTimer?.start()
                        val handler = Handler()
                        handler.postDelayed(
                                { binding?.setSelected(false)}, 1500)
                    } else {
                        // Normal path: clears the highlight at once and opens the bill URL with a
                        // label of the formatted date and year joined by a space.
                        binding?.setSelected(false)
                        openBillUrl(binding?.getBillHistoryItem()?.vieweBillURL, (binding?.getBillHistoryItem()?.formatedDate
                                + " " + binding?.getBillHistoryItem()?.year))
                    }
                }


            } else {
                headerText = view.findViewById(R.id.header_text)
            }
        }
    }
}
