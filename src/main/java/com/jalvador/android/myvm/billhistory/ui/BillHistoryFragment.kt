/*
 * Shows an account's bill history in a data-bound list and opens a chosen bill's PDF. In onCreate
 * it takes the activity-scoped MainViewModel and BillViewModel and observes the bill history load
 * state. loadBillHistory asks for load step 2, and when status 2 arrives with a statement list,
 * the observer binds it and opens any bill remembered by showMessage. Status 504 swaps in a
 * BillHistoryErrorFragment, and handleBackStack uses errorShown to unwind it. attachAdapter builds
 * the list adapter once, and both destroy callbacks cancel that adapter's countdown.
 */
package com.jalvador.android.myvm.billhistory.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.BillHistoryBinding
import com.jalvador.android.myvm.billing.ui.BillViewModel
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.model.billing.BillHistory
import com.jalvador.android.myvm.model.billing.BillHistoryItem
import com.jalvador.android.myvm.model.billing.CustomerStatement
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.myvm.R

class BillHistoryFragment : Fragment(), ErrorMessageListener, MarkerListener, RefreshListener {

    private var binding: BillHistoryBinding? = null
    private var billHistory: BillHistory? = null
    private var billHistoryViewModel: BillViewModel? = null
    private var mainViewModel: MainViewModel? = null
    /**
     * Set by showMessage. While it is non-null, loadBillHistory skips the loading view, and
     * openPendingBill clears it after the next status 2.
     */
    private var pendingBillNo: String? = null
    /**
     * handleBackStack reads this flag. showErrorFragment sets it, every resume sets it, and back
     * navigation clears it once the stack is unwound.
     */
    private var errorShown = false

    private val statusObserver: Observer<Int?> = object : Observer<Int?> { //Don't create a Lambda!!!
        override fun onChanged(status: Int?) {
            status?.let {
                when (status) {
                    // bill history loaded
                    2 -> {
                        // Only a response whose statement list is non-null is bound; otherwise
                        // status 2 leaves the view as it is. bindBillHistory and openPendingBill
                        // rely on this check when they unwrap the statement with !!.
                        if (billHistoryViewModel?.billHistory?.getAccountBillSummaryResponse?.success?.statement != null) {
                            billHistoryViewModel?.resetButtons()
                            billHistory = billHistoryViewModel?.billHistory
                            bindBillHistory()
                            // Runs after binding, so the pending bill is looked up in the freshly
                            // copied history.
                            openPendingBill()
                            hideLoading()
                        }
                    }
                    // error response
                    504 -> {
                        showErrorFragment()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            mainViewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
            billHistoryViewModel = ViewModelProviders.of(it).get(BillViewModel::class.java)

            // Registered against the fragment itself rather than its view, so this one
            // registration in onCreate serves each view created later.
            billHistoryViewModel?.getBillHistoryLoadState()?.observe(this, statusObserver)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bill_history_fragment, container, false)
        val view = binding?.root!!

        binding?.listState = this
        binding?.errorMessageListener = this
        binding?.backNavigationHandler = BackNavigationHandler()
        val application = MyVmApplication.currentInstance()
        // Only the first customer statement decides. A new customer gets the loading state without
        // a request, and anyone else triggers a load. With no bill response or no statement list,
        // neither happens.
        if (application != null && application.billResponse != null) {
            if (application.billResponse!!.customerStatementList != null && binding != null) {
                val customerStatement: List<CustomerStatement> = application.billResponse!!.customerStatementList!!
                if (customerStatement[0].isNewCustomer) {
                    binding?.isLoading = true
                } else {
                    loadBillHistory()
                }
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, handleBackStack's checks then depend on the child
        // back stack count alone.
        errorShown = true
        mainViewModel?.mutableShowMenu?.setValue(true)
    }

    override fun onDestroyView() {
        // Cancels the adapter's countdown before the view goes. The cast expects the adapter set
        // by attachAdapter.
        binding?.billHistoryList?.adapter?.let {
            (it as BillHistoryAdapter).cancelCountDown()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding?.billHistoryList?.adapter?.let {
            (it as BillHistoryAdapter).cancelCountDown()
        }
        super.onDestroy()
    }

    private fun loadBillHistory() {
        // A reload for a pending bill keeps the current content instead of switching to the
        // loading view.
        if (pendingBillNo == null) {
            showLoading()
        }
        // Step 2 is the status value the observer binds on.
        billHistoryViewModel?.setLoadStep(2)
    }

    private fun bindBillHistory() {
        binding?.billHistory = billHistory
        // isLoading stays true with no summary response or an empty statement list. With three
        // statements, 3 <= 0 is false, so the list shows.
        binding?.isLoading = if (billHistory?.getAccountBillSummaryResponse != null) {
            billHistory?.getAccountBillSummaryResponse?.success?.statement?.size!! <= 0
        } else {
            true
        }
    }

    fun showLoading() {
        binding?.showEmpty = true
    }

    private fun showErrorFragment() {
        val fragmentManager = this.fragmentManager
        if (fragmentManager != null && activity != null) {
            val transaction = fragmentManager.beginTransaction()

            // Reuses a tagged error fragment if one exists. Only a fragment not yet added pushes a
            // back stack entry, so repeated errors do not stack duplicate entries.
            val errorFragment =
                fragmentManager.findFragmentByTag("bill_history_error_tag") as BillHistoryErrorFragment?
                    ?: BillHistoryErrorFragment.create()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            if (!errorFragment.isAdded) {
                transaction.addToBackStack("bill_history_error_tag")
            }
            transaction.replace(R.id.my_bill_fragment_container, errorFragment, "bill_history_error_tag")
            transaction.commit()
            mainViewModel?.mutableShowMenu?.setValue(true)
            errorShown = true
        }
    }

    private fun hideLoading() {
        binding?.showEmpty = false
    }

    override fun onRefresh() {
        loadBillHistory()
    }

    fun reload() {
        loadBillHistory()
    }

    /** Remembers the bill to open and reloads the bill history. */
    override fun showMessage(billNo: String) {
        // The bill number is kept until the next status 2, when openPendingBill looks it up.
        pendingBillNo = billNo
        loadBillHistory()
    }

    private fun openPendingBill() {
        pendingBillNo?.let {
            val statement = billHistory?.getAccountBillSummaryResponse?.success?.statement!!
            // Every statement whose billNo matches is handled. A match without a URL shows the
            // error fragment, and no match does nothing.
            for (i in 0 until statement.size) {
                if (it == statement[i].billNo) {
                    val url = statement[i].vieweBillURL
                    if (url != null) {
                        IntentHelper.openPdf(activity, url)
                    } else {
                        showErrorFragment()
                    }
                }
            }
            // Cleared after the scan whether or not a bill was found.
            pendingBillNo = null
        }
    }

    fun handleBackStack() {
        parentFragment?.let {
            val backStackCount = it.childFragmentManager.backStackEntryCount
            // One entry means the error fragment sits over the list: pop it asynchronously, reload
            // and clear errorShown. Clearing the flag also keeps the second block from acting in
            // the same call, since the pending pop has not yet changed the count.
            if (backStackCount == 1 && errorShown) {
                it.childFragmentManager.popBackStack()
                reload()
                errorShown = false
                mainViewModel?.mutableShowHelp?.setValue(true)
            }
        }

        parentFragment?.let {
            val backStackCount = it.childFragmentManager.backStackEntryCount
            // With two entries, both are popped immediately, one at a time, emptying the parent's
            // child stack.
            if (backStackCount == 2 && errorShown) {
                for (i in 0 until backStackCount) {
                    it.childFragmentManager.popBackStackImmediate()
                }
                mainViewModel?.mutableShowHelp?.setValue(true)
                errorShown = false
            }
        }
    }

    inner class BackNavigationHandler {
        /**
         * Pops this fragment's own manager stack, then re-shows the status and help views.
         */
        fun navigateBack() {
            if (activity != null && fragmentManager != null) {
                fragmentManager?.popBackStack()
                mainViewModel?.mutableShowStatus?.setValue(true)
                mainViewModel?.mutableShowHelp?.setValue(true)
            }
        }
    }

    companion object Factory {
        fun create(): BillHistoryFragment {
            return BillHistoryFragment()
        }

        @JvmStatic
        @BindingAdapter(
            value = ["billHistoryList", "fragmentCallbacks", "callbacks"]
        )
        fun attachAdapter(recyclerView: RecyclerView, billHistoryList: ObservableList<BillHistoryItem>?, fragmentCallbacks: MarkerListener, callbacks: ErrorMessageListener) {
            // The adapter is built only once, for a non-empty list, while none is set. Later list
            // changes go to the existing adapter, and the sticky header decoration is added just
            // this once too.
            if (billHistoryList != null && billHistoryList.size > 0 && recyclerView.adapter == null) {
                recyclerView.isNestedScrollingEnabled = false
                val adapter = BillHistoryAdapter(
                    billHistoryList,
                    fragmentCallbacks,
                    callbacks
                )
                adapter.setHasStableIds(true)
                recyclerView.adapter = adapter
                recyclerView.addItemDecoration(StickyHeaderDecoration(recyclerView, adapter))
            }
        }
    }
}
