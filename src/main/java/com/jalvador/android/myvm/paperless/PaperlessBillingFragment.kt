package com.jalvador.android.myvm.paperless

import android.view.View
import b.k.a.d_2
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.myvm.R

/**
 * Both handlers start with the same call on fragment.D(). onNextClick then builds its transaction
 * from that object.
 */
class PaperlessBillingFragment : d_2() {

    private var viewModel : MainViewModel? = null

    companion object

    // Click handlers for the paperless billing screen
    class PaperlessClickHandler(private val fragment: PaperlessBillingFragment) {
        fun onConfirmClick(view: View) {
            fragment.D().g()
            fragment.viewModel?.getRefreshData()?.b(true)
        }

        fun onNextClick(view: View) {
            val manager = fragment.D()
            manager.g()
            val fragmentTransaction = manager.a()
            // The same enter/exit animation pair is passed twice.
            fragmentTransaction.a(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            // This string is also the tag passed on the next line; change both together.
            fragmentTransaction.a("PaperlessBillingThanksFragment")
            fragmentTransaction.a(R.id.my_bill_fragment_container, PaperlessBillingThanksFragment.newInstance(), "PaperlessBillingThanksFragment")
            fragmentTransaction.a()
        }

    }
}
