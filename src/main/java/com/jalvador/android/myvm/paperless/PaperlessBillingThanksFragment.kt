package com.jalvador.android.myvm.paperless

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.databinding.PaperlessBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class PaperlessBillingThanksFragment : Fragment() {

    private var binding: PaperlessBinding? = null

    private var viewModel: MainViewModel? = null

    companion object {
        /**
         * Each new instance gets an empty Bundle as its arguments, and nothing here reads from it.
         */
        fun newInstance(): PaperlessBillingThanksFragment {
            return PaperlessBillingThanksFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Every call flips the stored flag. A second run, from a new instance or a repeat call, puts
     * the earlier value back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an activity the view model stays null, and onDoneClick then skips the refresh
        // call.
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }

        // toggle the stored paperless billing setting
        val isPaperless = PreferencesHelper.getBoolean(context, "PAPERLESS_BILLING")
        PreferencesHelper.putBoolean(context, "PAPERLESS_BILLING", !isPaperless)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paperless_billing_thanks, container, false)
        // The listener is an inner class, so it reaches this fragment's viewModel and its host's fragment manager.
        binding?.setActions(DoneClickListener())
        return binding?.root
    }

    // click handler for the paperless billing thanks screen
    inner class DoneClickListener {
        fun onDoneClick(view: View) {
            requireFragmentManager().popBackStack()
            viewModel?.refreshPage?.value = true
        }
    }
}
