/*
 * Shows a retry-or-back error view for bill history and toggles the activity's shared menu and
 * refresh flags while that view exists. MainViewModel is fetched in onCreate, which runs before
 * the view callbacks that write to it. Refresh is hidden when the view is created and shown again
 * when the view is destroyed.
 */
package com.jalvador.android.myvm.billhistory.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.databinding.ErrorHeaderBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.myvm.R

class BillHistoryErrorFragment : Fragment() {

    private var binding: ErrorHeaderBinding? = null
    /**
     * Activity-scoped, so this is the same instance anything else gets when it asks this activity
     * for MainViewModel. It stays null when no activity is attached, which turns every later flag
     * write into a no-op.
     */
    private var mainViewModel: MainViewModel? = null

    companion object {
        fun create(): BillHistoryErrorFragment {
            return BillHistoryErrorFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bill_history_error, container, false)
        val view = binding?.root
        binding?.setText(getString(R.string.try_again))
        binding?.setListener(ErrorActions())
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        }
    }

    override fun onDestroyView() {
        mainViewModel?.mutableShowRefresh?.value = true
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel?.mutableShowMenu?.value = true
        mainViewModel?.mutableShowRefresh?.value = false
    }

    /** Click handlers bound to the error layout. */
    inner class ErrorActions {

        fun onRetry(view: View) {
            // Queued transactions run first so that a bill history fragment committed just before
            // can be found by its tag. Whatever holds that tag must be a BillHistoryFragment, or
            // the cast throws.
            fragmentManager?.executePendingTransactions()
            if (fragmentManager?.findFragmentByTag("bill_history_fragment_tag") != null) {
                (fragmentManager?.findFragmentByTag("bill_history_fragment_tag") as BillHistoryFragment).handleBackStack()
            }
        }

        fun onBack() {
            activity?.onBackPressed()
        }

    }
}
