/*
 * Inflates the paperless billing screen and wires its buttons to PaperlessClickHandler, which
 * closes this screen through the host's back stack. Confirm pops the back stack and sets the
 * activity-scoped MainViewModel's refreshPage to true. Next pops it and then adds
 * PaperlessBillingThanksFragment into my_bill_fragment_container as a new back-stack entry.
 */
package com.jalvador.android.myvm.paperless

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.databinding.PaperlessBillingBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.myvm.R

/**
 * Both handlers start with the same call on the host's fragment manager. onNextClick then builds
 * its transaction from that object.
 */
class PaperlessBillingFragment : Fragment() {

    private var viewModel : MainViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the host activity, so refreshPage is set on the instance that activity shares.
        // With no activity it stays null, and onConfirmClick skips the refresh.
        activity?.let { viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java) }
        val binding: PaperlessBillingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_activate_paperless_billing, container, false)
        binding.setHandler(PaperlessClickHandler(this))
        return binding.root
    }

    companion object

    // Click handlers for the paperless billing screen
    class PaperlessClickHandler(private val fragment: PaperlessBillingFragment) {
        fun onConfirmClick(view: View) {
            fragment.requireFragmentManager().popBackStack()
            fragment.viewModel?.refreshPage?.value = true
        }

        fun onNextClick(view: View) {
            val manager = fragment.requireFragmentManager()
            // popBackStack only enqueues the pop, and it runs before the transaction committed
            // below because pending operations execute in order.
            manager.popBackStack()
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            fragmentTransaction.addToBackStack("PaperlessBillingThanksFragment")
            fragmentTransaction.add(R.id.my_bill_fragment_container, PaperlessBillingThanksFragment.newInstance(), "PaperlessBillingThanksFragment")
            fragmentTransaction.commit()
        }

    }
}
