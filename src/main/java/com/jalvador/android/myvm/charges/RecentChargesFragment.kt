/*
 * Shows one category of recent charges, chosen by an integer index in the arguments: indices 0 to
 * 3 are telephone lines, 4 is on-demand, 5 is one-off, 6 is partial-month and 7 is adjustments.
 * onCreate creates both view models and attaches three observers. onCreateView binds the layout
 * and fills the header through populateContent. When the enter animation ends, or after a
 * one-second fallback, finishLoading runs. For phone lines it asks the view model to retry its
 * unbilled transactions, and the usage list is built later when billLiveData emits; for 4 to 7 the
 * list comes straight from the statement held in the companion object. Status errors show a retry
 * dialog up to three times before the screen pops itself off the back stack.
 */
package com.jalvador.android.myvm.charges

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import sdk.crash.reporting.CrashReporter
import com.google.android.material.appbar.AppBarLayout
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.BillDetailsBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.model.billing.CustomerStatement
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.views.ErrorDialog
import com.jalvador.myvm.R

class RecentChargesFragment : Fragment() {

    /**
     * Fragment-scoped view model holding the selected index and the observable fields the layout
     * binds to. It is created only in onCreate when both activity and arguments exist; otherwise
     * it stays null and every safe call on it does nothing.
     */
    private var viewModel: BillingSummaryViewModel? = null
    private var binding: BillDetailsBinding? = null
    /**
     * Rebuilt whenever new charge data is ready and handed to the binding as its bill summary view
     * model.
     */
    private var adapter: ChargesViewModel? = null
    /**
     * Activity-scoped view model shared with the host screen; this fragment uses it to toggle the
     * menu, status and help, and to set the subtitle.
     */
    private var mainViewModel: MainViewModel? = null
    /**
     * Counts error dialogs shown for the current view; onDestroyView resets it to 0.
     */
    private var retryCount = 0
    /**
     * Set by finishLoading so that the delayed fallback in onViewCreated does not call it again.
     * It is cleared when the animation resource fails to load and when the view is destroyed.
     */
    private var transitionDone = false

    /**
     * Null values are ignored. With retryCount at 0, 1 and 2 a dialog appears and the count goes
     * up; the fourth non-null value, with the count at 3, navigates back and shows the failure
     * subtitle instead.
     */
    private val retryObserver = object : Observer<Int> {
        override fun onChanged(integer: Int?) {
            if (integer != null) {
                if (retryCount < 3){
                    showErrorDialog(integer)
                    ++retryCount
                } else {
                    navigateBack()
                    mainViewModel?.mutableSubtitle?.value = context?.getString(R.string.recent_charges_fail)
                }
            }
        }
    }

    /**
     * Acts only when the response carries a statement list. For indices 4 to 7 it just rebinds the
     * adapter that populateContent already built and clears the binding's loading flag.
     */
    private val billResponseObserver = object : Observer<MyBillResponse> {
        override fun onChanged(response: MyBillResponse?) {
            if(response?.customerStatementList != null){
                val fetchIndex = viewModel?.getSelectedIndex()
                // Indices 0..3 are the telephone lines
                if (fetchIndex != null && fetchIndex in 0..3){
                    // Always reads the first statement. If those lists are shorter, the values
                    // are left null.
                    val stat = response.customerStatementList?.getOrNull(0)
                    val custProduct = stat?.telephoneProductUsage?.getOrNull(fetchIndex)
                    val usages = custProduct?.appliedProductUsage?.getOrNull(0)?.productUsages
                    viewModel?.amount?.set(custProduct?.amount?.amountStr)
                    // A non-empty usage list sets loading to true. An empty or missing list sets
                    // it to false, freezes the app bar through disableAppBarElevation and binds an
                    // empty holder.
                    val holder = if(usages != null && usages.size > 0){
                        viewModel?.loading?.set(true)
                        ChargeListHolder(usages)
                    } else {
                        viewModel?.loading?.set(false)
                        disableAppBarElevation()
                        ChargeListHolder(null)
                    }
                    adapter = ChargesViewModel(holder)
                    // The order matters: chargeDate copies selectedResource, so it has to be read
                    // after selectResourceAt has updated it for this index.
                    viewModel?.selectResourceAt(fetchIndex)
                    viewModel?.chargeDate?.set(viewModel?.selectedResource?.get())
                }

                binding?.setBillSummaryViewModel(adapter)
                binding?.setLoading(false)
            }
        }
    }

    /**
     * Sets the header for the selected index. Each branch logs a page view, sets the avatar,
     * description and amount fields, then binds a new ChargesViewModel. Branches 0 to 3 differ
     * only in their tracking string and avatar, and they bind an empty holder that
     * billResponseObserver replaces later. A null index or one outside 0 to 7 sets nothing. The
     * non-null assertions on context hold because this runs from onCreateView, while the fragment
     * is attached.
     */
    private fun populateContent() {
        when (viewModel?.getSelectedIndex()) {
            0 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_phone1)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.number_called))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_phone_circle_one)
                viewModel?.loading?.set(false)
                viewModel?.description?.set(context?.getString(R.string.phone_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(null))
                binding?.setBillSummaryViewModel(adapter)
            }
            1 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_phone2)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.number_called))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_phone_circle_two)
                viewModel?.loading?.set(false)
                viewModel?.description?.set(context?.getString(R.string.phone_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(null))
                binding?.setBillSummaryViewModel(adapter)
            }
            2 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_phone3)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.number_called))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_phone_circle_three)
                viewModel?.loading?.set(false)
                viewModel?.description?.set(context?.getString(R.string.phone_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(null))
                binding?.setBillSummaryViewModel(adapter)
            }
            3 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_phone4)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.number_called))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_phone_circle_four)
                viewModel?.loading?.set(false)
                viewModel?.description?.set(context?.getString(R.string.phone_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(null))
                binding?.setBillSummaryViewModel(adapter)
            }
            4 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_ondemand)!!)
                binding?.setLoading(true)
                // chargesVisible is given a pixel offset from a dimension resource; only branches
                // 4 to 7 set it.
                viewModel?.chargesVisible?.set(context!!.resources.getDimensionPixelOffset(R.dimen.loading_indicator_top_margin))
                viewModel?.totalAmount?.set(context?.getString(R.string.description))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_interactive_circle)
                viewModel?.chargeDate?.set(context?.getString(R.string.interactive_on_demand))
                viewModel?.loading?.set(true)
                // A null or empty on-demand list leaves the amount and
                // usages null.
                val custProduct = statement?.interactiveOnDemandUsage?.getOrNull(0)
                viewModel?.amount?.set(custProduct?.amount?.amountStr)
                viewModel?.description?.set(context?.getString(R.string.interactive_rc_description))
                val usages = statement?.interactiveOnDemandUsage?.getOrNull(0)?.appliedProductUsage?.getOrNull(0)?.productUsages
                adapter = ChargesViewModel(ChargeListHolder(usages))
                binding?.setBillSummaryViewModel(adapter)
            }
            5 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_oneoff)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.description))
                viewModel?.chargesVisible?.set(context!!.resources.getDimensionPixelOffset(R.dimen.loading_indicator_top_margin))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_one_off_circle)
                viewModel?.chargeDate?.set(context?.getString(R.string.one_off_costs))
                // In branches 5 to 7, loading is set to true only when the applied charge list is
                // non-empty; otherwise the field keeps its previous value. The amount is set only
                // when the charge group itself exists.
                val custProduct = statement?.oneTimeCharges
                val oneApplied = custProduct?.appliedCharge
                if (oneApplied != null && !oneApplied.isEmpty()){
                    viewModel?.loading?.set(true)
                }
                if (custProduct != null) {
                    viewModel?.amount?.set(custProduct.amount?.amountStr)
                }
                viewModel?.description?.set(context?.getString(R.string.one_time_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(custProduct?.appliedCharge))
                binding?.setBillSummaryViewModel(adapter)
            }
            6 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_partial)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.description))
                viewModel?.chargesVisible?.set(context!!.resources.getDimensionPixelOffset(R.dimen.loading_indicator_top_margin))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_partial_month_circle)
                viewModel?.chargeDate?.set(context?.getString(R.string.partial_month_charges))
                val custProduct = statement?.partialCharges
                val oneApplied = custProduct?.appliedCharge
                if ( oneApplied != null && !oneApplied.isEmpty()){
                    viewModel?.loading?.set(true)
                }
                if (custProduct != null) {
                    viewModel?.amount?.set(custProduct.amount?.amountStr)
                }
                viewModel?.description?.set(context?.getString(R.string.partial_rc_description))
                // Only the partial-month branch sets a caption. onDestroyView clears it because
                // the fragment-scoped view model outlives the view.
                viewModel?.caption?.set(context?.getString(R.string.partial_2nd_rc_description))
                adapter = ChargesViewModel(ChargeListHolder(custProduct?.appliedCharge))
                binding?.setBillSummaryViewModel(adapter)

            }
            7 -> {
                AnalyticsTracker.trackPageView(context, context?.getString(R.string.track_billing_recentcharges_adjustments)!!)
                binding?.setLoading(true)
                viewModel?.totalAmount?.set(context?.getString(R.string.description))
                viewModel?.chargesVisible?.set(context!!.resources.getDimensionPixelOffset(R.dimen.loading_indicator_top_margin))
                binding?.avatarImage?.setImageResource(R.drawable.recent_charges_adjustments_circle)
                viewModel?.chargeDate?.set(context?.getString(R.string.adjustments))
                val custProduct = statement?.adjustments
                val oneApplied = custProduct?.appliedCharge
                if ( oneApplied != null && !oneApplied.isEmpty()){
                    viewModel?.loading?.set(true)
                }
                if (custProduct != null) {
                    viewModel?.amount?.set(custProduct.amount?.amountStr)
                }
                viewModel?.description?.set(context?.getString(R.string.adjustments_rc_description))
                adapter = ChargesViewModel(ChargeListHolder( custProduct?.appliedCharge ))
                binding?.setBillSummaryViewModel(adapter)
            }
        }
    }

    /**
     * Stops the collapsing toolbar from scrolling by setting its scroll flags to 0, and removes
     * the state list animators that drive elevation changes on four views. The cast is unchecked,
     * so the toolbar's layout params must be AppBarLayout params.
     */
    private fun disableAppBarElevation(){
        val params= binding?.collapsingToolbar?.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        binding?.collapsingToolbar?.layoutParams = params
        binding?.appBar?.stateListAnimator = null
        binding?.billList?.stateListAnimator = null
        binding?.headerLayout?.stateListAnimator = null
        binding?.headerContainer?.stateListAnimator = null
    }

    /**
     * Loads nextAnim and calls finishLoading when it ends. It returns null when activity or
     * viewModel is missing, or when the id has no animation resource (such as 0), and in that case
     * the one-second fallback in onViewCreated finishes loading instead.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var animation: Animation? = null
        if (activity != null && viewModel != null) {
            try {
                animation = AnimationUtils.loadAnimation(activity, nextAnim)
                animation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        // The animation can end after the view has been torn down, so
                        // finishLoading is skipped when no view exists.
                        if (view != null)
                            finishLoading()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            } catch (e: Resources.NotFoundException) {
                transitionDone = false
                CrashReporter.logException(e)
            }

        }
        return animation
    }

    /**
     * For phone lines it calls retryUnbilledTransactions, and the result comes back through
     * billLiveData into billResponseObserver. For 4 to 7 the data is already bound, so only the
     * binding's loading flag is cleared, 800 ms later. Either way the transition is marked done
     * and the host menu is shown.
     */
    private fun finishLoading(){
        when(viewModel?.getSelectedIndex()){
            0,1,2,3 -> {
                viewModel?.retryUnbilledTransactions()
            }
            4,5,6,7 -> {
                Handler().postDelayed({binding?.setLoading(false)},800)
            }
        }
        transitionDone = true
        mainViewModel?.mutableShowMenu?.value = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // populateContent runs right after inflation so the header fields are set before the view
        // model is bound and the view is returned.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bills_recent_charges, container, false)
        populateContent()
        binding?.setViewModel(viewModel)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fallback posted on the main looper: if neither animation callback has run finishLoading
        // within 1000 ms, it runs here.
        Handler(Looper.getMainLooper()).postDelayed({
            if ( !transitionDone){
                finishLoading()
            }
        }, 1000)
    }

    /**
     * Only a true value from loadingLiveData closes the screen; false and null are ignored.
     */
    private val closeObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            if(b == true){
                navigateBack()
            }
        }
    }

    /**
     * Pops the parent fragment's child back stack and, while attached, shows the host's status and
     * help again.
     */
    fun navigateBack() {
        parentFragment?.childFragmentManager?.popBackStack()
        if (activity != null){
            mainViewModel?.mutableShowStatus?.value = true
            mainViewModel?.mutableShowHelp?.value = true
        }
    }

    /**
     * Without an activity or arguments, no view models or observers are set up and the screen
     * stays inert. A missing type key makes getInt return 0, which selects the first phone line.
     * The observers use the fragment as lifecycle owner, not its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && arguments != null) {
            viewModel = ViewModelProviders.of(this).get(BillingSummaryViewModel::class.java)
            mainViewModel = ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
            viewModel?.setSelectedIndex(arguments!!.getInt(RECENT_CHARGES_TYPE))
            viewModel?.loadingLiveData?.observe(this, closeObserver)
            viewModel?.statusLiveData?.observe(this, retryObserver)
            viewModel?.billLiveData?.observe(this, billResponseObserver)
        }
    }

    /**
     * Posts to the UI thread and shows a full-screen dialog that cannot be cancelled. Retry clears
     * the application-level dashboard and bill response caches before asking the view model to
     * retry, then dismisses the dialog.
     */
    private fun showErrorDialog(integer: Int?) {
        activity?.runOnUiThread {
            if (activity != null) {
                val dialog = ErrorDialog(activity!!, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                dialog.setCancelable(false)
                dialog.setRetryListener(object : ErrorDialog.RetryListener {
                    override fun onRetry() {
                        MyVmApplication.currentInstance()?.apply {
                            dashboard = null
                            billResponse = null
                        }
                        viewModel?.retryUnbilledTransactions()
                        dialog.dismiss()

                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * Resets per-view state so that a recreated view starts with a fresh retry budget and runs
     * finishLoading again.
     */
    override fun onDestroyView() {
        viewModel?.caption?.set(null)
        retryCount = 0
        transitionDone = false
        super.onDestroyView()
    }

    companion object {

        const val RECENT_CHARGES_TYPE = "RECENT_CHARGES_TYPE"
        /**
         * Static and shared by every instance: each call to newInstance overwrites it, so every
         * fragment reads the most recently passed statement. Because it is not stored in the
         * arguments, it is null in a new process.
         */
        private var statement: CustomerStatement? = null

        /**
         * Only the type goes into the arguments; values 0 to 7 select a branch in populateContent,
         * finishLoading and billResponseObserver.
         */
        fun newInstance(type: Int, statement: CustomerStatement?): RecentChargesFragment {
            val args = Bundle()
            args.putInt(RECENT_CHARGES_TYPE, type)
            this.statement = statement
            val fragment = RecentChargesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
