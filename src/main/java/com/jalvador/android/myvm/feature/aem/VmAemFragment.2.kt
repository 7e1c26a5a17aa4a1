package com.jalvador.android.myvm.feature.aem

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.databinding.AemContentBinding
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * Hosts web content whose header, colours and layout change with the page type held in
 * viewModel.pageHeight; it also handles swipe-to-refresh.
 */
class VmAemFragment : Fragment(), WebViewCallback,
    SwipeRefreshLayout.OnRefreshListener {

    /* Class level variables */
    private var viewModel: WebViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var binding: AemContentBinding? = null
    private var stateFlag: Boolean = false

    /* Sets the header, colours and layout constraints for the current page type */
    private fun applyViewState() {
        // Throws if binding is null or the refresh layout's parent is not a ConstraintLayout. So
        // this must run only while the view binding is set.
        val constraintLayout = binding?.swiperefreshVmAem?.parent as ConstraintLayout
        // These four are assigned exactly once in each branch before applyConfiguration. Kotlin's
        // definite-assignment check enforces this, so a new branch must set all four before using
        // them.
        val backgroundColor: Int
        val title: String
        val titleColor: Int
        val iconTintColor: Int
        // Reset before the switch so every page type starts with progress hidden and no message,
        // including values the when does not match.
        viewModel?.progressVisible?.set(false)
        viewModel?.message?.set("")


        // A null pageHeight or a value with no branch (for example 12) changes nothing beyond the
        // reset above.
        when (viewModel?.pageHeight) {
            7 -> {
                /* Set the background colour to MyVm Red */
                if (context != null) {
                    backgroundColor = ContextCompat.getColor(context!!, R.color.myvm_red)
                    title = context?.getString(R.string.help)!!
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }

                viewModel?.loadingState?.set(View.GONE)
                viewModel?.contentVisible?.set(false)
            }

            11 -> {
                if (context != null) {
                    val statusCheckRequested: String? =
                        PreferencesHelper.getString(context, "Broadband")
                    val entertainmentStatusCheckRequested: String? =
                        PreferencesHelper.getString(context, "TV")
                    val mobileStatusCheckRequested: String? =
                        PreferencesHelper.getString(context, "Phone")

                    // Broadband or TV wins over Phone. With Broadband and Phone both stored, the
                    // title is more_help and refresh is shown. With only Phone, it is contact_us
                    // and refresh is hidden. With none, the title is empty and refreshVisible
                    // keeps its previous value.
                    title = if (null != statusCheckRequested || null != entertainmentStatusCheckRequested) {
                        viewModel?.refreshVisible?.set(true)
                        val params: LinearLayout.LayoutParams =
                            binding?.loadingAnimation?.layoutParams as LinearLayout.LayoutParams
                        // This edits the LayoutParams object already attached to loadingAnimation
                        // rather than assigning a new one.
                        params.topMargin = context?.resources!!
                            .getDimensionPixelOffset(R.dimen.one_last_check_loading_top_margin)
                        context?.getString(R.string.more_help)!!
                    } else if (null != mobileStatusCheckRequested) {
                        viewModel?.refreshVisible?.set(false)
                        context?.getString(R.string.contact_us)!!
                    } else {
                        ""
                    }
                    backgroundColor = ContextCompat.getColor(context!!, R.color.purple)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    viewModel?.loadingState?.set(View.VISIBLE)
                    viewModel?.contentVisible?.set(true)

                    /* Change the drawable to a profile icon */
                    binding?.footerIcon
                        ?.setImageDrawable(
                            resources.getDrawable(
                                R.drawable.ic_profile_white,
                                null
                            )
                        )
                    viewModel?.bannerVisible?.set(false)
                    viewModel?.menuVisible?.set(false)
                    viewModel?.contentVisible?.set(true)
                    viewModel?.toolbarVisible?.set(false)
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.purple))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))
                    binding?.vmWvFragTitleContactInfoCurve?.visibility = View.VISIBLE

                    binding?.apply {
                        // Each connect clones the layout's current constraints, so later steps
                        // keep earlier ones. The resulting top-to-bottom chain is toolbar,
                        // contactUsUserInfo, curve, then the refresh layout.
                        var constraintSet: ConstraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            contactUsUserInfo.id,
                            ConstraintSet.TOP,
                            this.vmAemToolbarTv.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        // The curve must sit below contactUsUserInfo, which the previous step has
                        // just placed under the toolbar.
                        constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.TOP, contactUsUserInfo.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        // Anchoring the refresh layout last puts the web content below the whole
                        // header block.
                        constraintSet.connect(
                            swiperefreshVmAem.id,
                            ConstraintSet.TOP, vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        contactUsUserInfo.visibility = View.VISIBLE
                        // Draws the user-info block above overlapping siblings in the
                        // ConstraintLayout.
                        contactUsUserInfo.bringToFront()
                        footerIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_white, null))
                        // The status bar is tinted to match the purple footer set above.
                        loadAccountDetails()
                        applyStatusBarColor(R.color.purple)
                    }
                }
            }

            6 -> {
                if (context != null) {
                    title = context?.getString(R.string.contact_us)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(true)
            }

            5 -> {
                if (context != null) {
                    title = context?.getString(R.string.wifi_issues_service_txt)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            2,
            3,
            4 -> {
                if (context != null) {
                    title = context?.getString(R.string.service_webview_fragment_title)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.ed_grey)
                    titleColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.myvm_black)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            // Only the header changes here; loadingState and contentVisible keep whatever values
            // they already had.
            14 -> {
                if (context != null) {
                    title = context?.getString(R.string.submit_feedback)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.myvm_red)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
            }

            1 -> {
                if (context != null) {
                    title = context?.getString(R.string.understanding_your_bill)!!
                    backgroundColor =
                        ContextCompat.getColor(context!!, R.color.bill_title_background)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            0 -> {
                if (context != null) {
                    title = context?.getString(R.string.the_legal_stuff)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
                // The legal page is the only type that also asks the main screen to show its menu.
                mainViewModel?.mutableShowMenu?.value = true
            }

            10 -> {
                if (context != null) {
                    title = context?.getString(R.string.first_bill_webview_title)!!
                    backgroundColor =
                        ContextCompat.getColor(context!!, R.color.bill_title_background)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                }
                viewModel?.loadingState?.set(View.VISIBLE)
                viewModel?.contentVisible?.set(false)
            }

            8,
            13 -> {
                if (context != null) {
                    title = context?.getString(R.string.need_more_information)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    viewModel?.loadingState?.set(View.VISIBLE)
                    loadAccountDetails()
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.plum_color))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))

                    if (binding != null) {
                        /* Change the drawable to a profile icon */
                        binding?.footerIcon
                            ?.setImageDrawable(
                                context!!.resources.getDrawable(
                                    R.drawable.ic_profile_white,
                                    null
                                )
                            )
                        // Only the refresh layout is re-anchored below the curve. The curve's own
                        // position comes from its existing constraints, which a page type 11 run
                        // may have changed.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            binding!!.swiperefreshVmAem.id,
                            ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)

                        // Of the page types, only 8 and 13 force the retry button and web
                        // container visible.
                        binding?.retryButton?.visibility = View.VISIBLE
                        binding?.webContainer?.visibility = View.VISIBLE
                        // Applies pending data-binding changes immediately instead of on the next
                        // frame, so the new visibility takes effect together with the constraints.
                        binding?.executePendingBindings()
                    }
                }
            }

            9 -> {
                if (context != null) {
                    title = context?.getString(R.string.contact_us)!!
                    backgroundColor = ContextCompat.getColor(context!!, R.color.plum_color)
                    titleColor = ContextCompat.getColor(context!!, R.color.white)
                    iconTintColor = ContextCompat.getColor(context!!, R.color.white)
                    applyConfiguration(backgroundColor, title, titleColor, iconTintColor)
                    viewModel?.loadingState?.set(View.VISIBLE)
                    loadAccountDetails()
                    viewModel?.footerState?.set(ContextCompat.getColor(context!!, R.color.plum_color))
                    viewModel?.headerState?.set(ContextCompat.getColor(context!!, R.color.white))

                    if (binding != null) {
                        /* Change the drawable to a profile icon */
                        binding?.footerIcon
                            ?.setImageDrawable(
                                context?.resources?.getDrawable(
                                    R.drawable.ic_profile_white,
                                    null
                                )
                            )
                        // Same anchoring as the 8/13 branch, but the retry button and web
                        // container are left unchanged.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(constraintLayout)
                        constraintSet.connect(
                            binding!!.swiperefreshVmAem.id,
                            ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id,
                            ConstraintSet.BOTTOM, 0
                        )
                        constraintSet.applyTo(constraintLayout)
                        binding?.executePendingBindings()
                    }
                }
            }
        }
    }
}
