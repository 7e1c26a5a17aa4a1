package com.jalvador.android.myvm.feature.feedback

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.feature.main_activity.MainViewModel

class FeedbackDismissFragment : Fragment() {

    private var mainViewModel : MainViewModel? = null

    private var dismissed = false

    ////////////////////////////////////
    //region dismiss dialog
    ////////////////////////////////////

    inner class DismissHandler {

        /**
         * Unlike the prompt handler, the view model flag calls sit outside the activity check; the
         * view model is looked up only while an activity is attached.
         */
        fun dismiss() {
            // if dismissed, close the host activity
            if (dismissed) {
                // finish() does not stop this method; the remaining steps still execute.
                activity?.finish()
            }

            val fm = fragmentManager
            fm?.popBackStack()

            activity?.let { mainViewModel = ViewModelProviders.of(it).get(MainViewModel::class.java) }
            mainViewModel?.mutableShowStatus?.setValue(true)
            mainViewModel?.mutableShowHelp?.setValue(true)
        }
    }

    //endregion

    companion object
}
