/*
 * Offers a handler whose dismiss pops this fragment's back stack. While an activity is attached,
 * it also sets the status and help flags on the activity-scoped MainViewModel. When the dismissed
 * flag is set, it finishes the activity first.
 */
package com.jalvador.android.myvm.feature.feedback

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.feature.main_activity.MainViewModel

class FeedbackPromptFragment : Fragment() {

    private var mainViewModel: MainViewModel? = null
    private var dismissed: Boolean = false

    ////////////////////////////////////
    //region dismiss dialog
    ////////////////////////////////////

    inner class PromptDismissHandler() {

        fun dismiss() {
            // if dismissed, close the host activity
            if (dismissed) {
                activity?.finish()
            }

            val fm = fragmentManager
            fm?.popBackStack()

            if (activity != null) {
                // Scoped to the activity, so the flags land on the MainViewModel instance that the
                // activity and its other fragments share.
                activity?.let { mainViewModel = ViewModelProviders.of(it).get(MainViewModel::class.java) }
                mainViewModel?.mutableShowStatus?.setValue(true)
                mainViewModel?.mutableShowHelp?.setValue(true)
            }
        }
    }

    //endregion

    companion object

}
