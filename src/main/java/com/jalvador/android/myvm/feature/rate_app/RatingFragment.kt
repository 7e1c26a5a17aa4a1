/*
 * Shows the three-button rating panel and routes each choice through RatingManager. Rating stores
 * a per-page timestamp and opens the app market link. Declining marks the session dismissed and
 * opens the feedback screen. The primary button marks the session dismissed and only closes. Each
 * path sends an analytics event tagged with the host's tracking page when one exists. The casts
 * assume the host is a RatingActivity and throw otherwise.
 */
package com.jalvador.android.myvm.feature.rate_app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.ButtonPanelBinding
import com.jalvador.android.myvm.feature.feedback.FeedbackActivity
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.myvm.R

class RatingFragment : Fragment() {

    /**
     * Assigned in onCreateView before any listener is bound. Because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var binding: ButtonPanelBinding

    companion object {

        fun newInstance() = RatingFragment()
    }

    /**
     * Sends the "later" event when a tracking page exists, then always finishes the host. Every
     * button closes the screen.
     */
    private fun trackDismissal() {
        // The "later" event is skipped when the host has no tracking page, because the event call
        // needs a non-null page name.
        if ((activity as RatingActivity).getTrackingPage() != null) {
            AnalyticsTracker.trackPageViewWithSetting(
                MyVmApplication.currentInstance()?.applicationContext,
                (activity as RatingActivity).getTrackingPage()!!,
                getString(R.string.evar189),
                getString(R.string.medallia_tracking_rate_app_later)
            )
        }
        activity?.finish()
    }

    private fun bindClickListeners() {
        binding.rightIcon.setOnClickListener {

            if (activity != null) {
                // Stores the current time under the tracking page name.
                // RatingManager.isRecentlyRecorded reads that key later and holds the prompt back
                // from that page for 364 days. A null page records nothing. Unlike the other two
                // buttons, this one leaves dismissedThisSession unchanged.
                RatingManager.getInstance().recordTimestamp((activity as RatingActivity).getTrackingPage())

                if ((activity as RatingActivity).getTrackingPage() != null) {
                    AnalyticsTracker.trackPageViewWithSetting(
                        activity!!.applicationContext,
                        (activity as RatingActivity).getTrackingPage()!!,
                        getString(R.string.evar189),
                        getString(R.string.medallia_tracking_rate_app_yes)
                    )
                }
                activity?.finish()
                // Runs after the host was asked to finish. Finishing is not immediate,
                // so the market intent can still be started from here.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(getString(R.string.virgin_media_app_market_url))
                startActivity(intent)
            }
        }
        binding.leftIcon.setOnClickListener {

            // Set before the null check, so the prompt stays suppressed for the rest of the
            // session even when no host is attached.
            RatingManager.getInstance().dismissedThisSession = true

            if (activity != null) {

                if ((activity as RatingActivity).getTrackingPage() != null) {
                    AnalyticsTracker.trackPageViewWithSetting(
                        MyVmApplication.currentInstance()?.applicationContext,
                        (activity as RatingActivity).getTrackingPage()!!,
                        getString(R.string.evar189),
                        getString(R.string.medallia_tracking_rate_app_no)
                    )
                }
                activity?.finish()
                // finish() only schedules closing, so the host can still serve as the Context for
                // this intent.
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }
        }
        binding.primaryButton.setOnClickListener {
            // Marks the session dismissed before trackDismissal finishes the host, so
            // showRatingIfEligible refuses the prompt until onNewSession or resetRatingCounters
            // clears the flag.
            RatingManager.getInstance().dismissedThisSession = true
            trackDismissal()
        }
    }

    /**
     * Sends the "seen" event each time the hint turns true while a host with a tracking page is
     * attached. A false hint sends nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (activity != null) {
                if ((activity as RatingActivity).getTrackingPage() != null) {
                    AnalyticsTracker.trackPageViewWithSetting(
                        MyVmApplication.currentInstance()?.applicationContext,
                        (activity as RatingActivity).getTrackingPage()!!,
                        getString(R.string.evar189),
                        getString(R.string.medallia_tracking_rate_app_seen)
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_rating_dialog,
            container,
            false
        )
        val rootView = binding.root
        // The listeners read binding, so they are bound only after inflation has assigned it.
        bindClickListeners()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
