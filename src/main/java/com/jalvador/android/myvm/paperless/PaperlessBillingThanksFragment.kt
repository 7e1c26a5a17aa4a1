package com.jalvador.android.myvm.paperless

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.v
import b.k.a.d_2
import com.jalvador.android.myvm.databinding.PaperlessBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class PaperlessBillingThanksFragment : d_2() {

    private var binding: PaperlessBinding? = null

    private var viewModel: MainViewModel? = null

    companion object {
        /**
         * Each new instance gets an empty Bundle through m(), and nothing here reads from it.
         */
        fun newInstance(): PaperlessBillingThanksFragment {
            return PaperlessBillingThanksFragment().apply {
                m(Bundle())
            }
        }
    }

    /**
     * Every call flips the stored flag. A second run, from a new instance or a repeat call, puts
     * the earlier value back.
     */
    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
        // When x() returns null the view model stays null, and onDoneClick then skips the refresh
        // call.
        x()?.let {
            viewModel = v.a(it).a(MainViewModel::class.java)
        }

        // toggle the stored paperless billing setting
        val isPaperless = PreferencesHelper.getBoolean(E(), "PAPERLESS_BILLING")
        PreferencesHelper.putBoolean(E(), "PAPERLESS_BILLING", !isPaperless)
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paperless_billing_thanks, container, false)
        // The listener is an inner class, so it reaches this fragment's viewModel and D().
        binding?.setActions(DoneClickListener())
        return binding?.root
    }

    // click handler for the paperless billing thanks screen
    inner class DoneClickListener {
        fun onDoneClick(view: View) {
            D().g()
            viewModel?.getRefreshData()?.b(true)
        }
    }
}
