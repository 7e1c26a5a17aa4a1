/*
 * Shows a service diagnosis screen for one service name, driving a DiagnoseViewModel and a
 * MainViewModel that are both scoped to the host activity, so their state outlives any one
 * instance of this fragment. newInstance stores the name in arguments, onCreate reads it and
 * fetches both models, and onCreateView binds the layout, starts the diagnosis and subscribes to
 * the model's LiveData. Those LiveData replay their last value on subscribe. The resumed flag, set
 * in onResume and cleared in onDestroyView, keeps such replayed values from popping the screen or
 * opening the contact page. The main model's refresh control is hidden while the view exists.
 */
package com.jalvador.android.myvm.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.databinding.FragmentDiagnoseBinding
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class DiagnoseFragment : Fragment(), MarkerListener, RefreshListener {

    private var serviceName: String? = null

    private var viewModel: DiagnoseViewModel? = null
    private var mainViewModel: MainViewModel? = null

    /**
     * Any non-null value of expanded, true or false, opens the contact page, but only after
     * onResume.
     */
    private val resumeObserver = Observer<Boolean?> {
        if (it != null && resumed) {
            navigateToContactUs()
        }
    }

    /**
     * Registered only after binding is inflated in onCreateView, so the lateinit field is set when
     * this runs.
     */
    private val step3IconObserver = Observer<Boolean?> {
        if (it == true) {
            (binding.step3ResultIcon.layoutParams as RelativeLayout.LayoutParams).removeRule(
                RelativeLayout.CENTER_VERTICAL
            )
        }
    }

    private var resumed = false

    lateinit var binding: FragmentDiagnoseBinding

    /**
     * Reads the back stack count once and queues one pop per entry to clear the stack, then asks
     * the main model to show help; nothing happens when detached from an activity.
     */
    private fun processPendingItems() {
        activity?.let {
            if (fragmentManager?.backStackEntryCount != null) {
                val count = fragmentManager?.backStackEntryCount!!
                for (i in 0 until count) {
                    fragmentManager?.popBackStack()
                }
                mainViewModel?.mutableShowHelp?.value = true
            }
        }
    }

    companion object Factory {

        /**
         * The argument key here must match the one onCreate reads.
         */
        fun newInstance(serviceName: String): DiagnoseFragment {
            val fragment = DiagnoseFragment()
            val args = Bundle()
            args.putString("service_name", serviceName)
            fragment.arguments = args
            showFragment(fragment)
            return fragment
        }

        private fun showFragment(fragment: DiagnoseFragment) {
            onHide(fragment)
        }

        private fun onHide(fragment: DiagnoseFragment) {

        }

        /**
         * Replaces the view's layout params with new WRAP_CONTENT ones placed below id, so any
         * earlier rules or margins are dropped. Below step_1_text_3 or invisible_view only the top
         * margin is set; below any other id the left, top and right margins all take the same
         * dimension.
         */
        fun setBelowMargin(view: View, id: Int) {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.BELOW, id)
            if (id != R.id.diagnose_step_1_text_3 && id != R.id.invisible_view) {
                layoutParams.setMargins(
                    view.resources.getDimensionPixelSize(R.dimen.diagnose_step_1_text_1_margin),
                    view.resources.getDimensionPixelSize(R.dimen.diagnose_step_1_text_1_margin),
                    view.resources.getDimensionPixelSize(R.dimen.diagnose_step_1_text_1_margin),
                    0
                )
            } else {
                layoutParams.setMargins(
                    0,
                    view.resources.getDimensionPixelSize(R.dimen.diagnose_step_1_text_1_margin),
                    0,
                    0
                )

            }
            view.layoutParams = layoutParams

        }
    }

    /**
     * Any exception thrown by the activity's back handling is swallowed, leaving the screen as it
     * is.
     */
    fun popBack() {
        try {
            activity?.onBackPressed()
        } catch (ignored: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.getString("service_name") != null) {
            serviceName = arguments?.getString("service_name")
        }
        // Without an activity both models stay null, so every later model call is skipped and the
        // diagnosis never starts.
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(requireActivity())
                .get(MainViewModel::class.java)
            viewModel = ViewModelProviders
                .of(requireActivity())
                .get(DiagnoseViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_diagnose,
            container,
            false
        )

        val rootView = binding.root

        binding.setViewModel(viewModel)
        // Resets these flags because the activity-scoped model may still hold them from an earlier
        // instance of this screen.
        viewModel?.diagnosing?.set(false)
        viewModel?.contactButtonVisible?.set(false)

        val name = serviceName
        val main = mainViewModel
        // Copied to locals so the null checks allow the smart cast to non-null values passed to
        // start.
        if (name != null && main != null) {
            viewModel?.start(
                name,
                binding,
                activity as MainActivity,
                main
            )
        }


        // Pops on any change, whatever the value, including false, once resumed: the activity's model
        // hands a new screen the last value when it starts, which must not close it.
        viewModel?.showingDetails?.observe(this, object : Observer<Boolean?> {
            override fun onChanged(shouldPop: Boolean?) {
                if (resumed) popBack()
            }
        })

        // Only a true value clears the back stack; false or null is ignored.
        viewModel?.pulseTrigger?.observe(this, Observer {
            if (it == true) {
                processPendingItems()
            }
        })
        viewModel?.expanded?.observe(this, resumeObserver)
        viewModel?.actionRequired?.observe(this, step3IconObserver)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden for as long as this view exists; onDestroyView shows it again.
        mainViewModel?.mutableShowRefresh?.value = false
        viewModel?.loadPhoneLines()
    }

    override fun onDestroyView() {
        mainViewModel?.mutableShowRefresh?.value = true
        if (context != null) {
            PreferencesHelper.remove(requireContext(), "Broadband")
            PreferencesHelper.remove(requireContext(), "TV")
            PreferencesHelper.remove(requireContext(), "Phone")
        }
        // Cleared so values replayed to observers before the next onResume do not pop or navigate.
        resumed = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun navigateToContactUs() {
        // Both outcomes currently open the same contact page
        if (binding.footerStep3Secondary.text == getString(R.string.self_care_step_3_get_help_btn)) {
            // Swaps the parent's service_status_frame for the contact page and adds it to the back
            // stack as contact_us, so Back returns here; without a parent fragment nothing
            // happens.
            val fragmentTransaction = parentFragment?.childFragmentManager?.beginTransaction()
            fragmentTransaction?.let { fragTransaction ->
                fragTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right
                )
                fragTransaction.addToBackStack("contact_us")

                fragTransaction.replace(
                    R.id.service_status_frame,
                    VmAemFragment.newInstance(11),
                    "contact_us"
                )
                fragTransaction.commit()
            }
        } else {
            val fragmentTransaction = parentFragment?.childFragmentManager?.beginTransaction()
            fragmentTransaction?.let { fragTransaction ->
                fragTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right
                )
                fragTransaction.addToBackStack("contact_us")

                fragTransaction.replace(
                    R.id.service_status_frame,
                    VmAemFragment.newInstance(11),
                    "contact_us"
                )
                fragTransaction.commit()
            }
        }
    }

    fun onMarked() {
    }

    override fun onRefresh() {

    }

}
