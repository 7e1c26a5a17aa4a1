package com.jalvador.android.myvm.feature.aem

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import b.h.e.a_2
import b.k.a.d_2
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class VmAemFragment : d_2(), WebViewCallback, SwipeRefreshLayout.j_2 {

    private var pageFlag = false

    // Called from the page's JavaScript with the content height; adapts the layout to the current page type.
    inner class JsInterface {
        @JavascriptInterface
        fun setPageHeight(height: Int) {

            // JavaScript bridge calls arrive off the main thread, so every view and binding change
            // is posted to the UI thread.
            x()?.runOnUiThread(Runnable {
                val websiteUrl = binding?.webView?.url
                // Nothing changes while the web view has no URL loaded.
                if (websiteUrl != null) {
                    // This requires the refresh layout's parent to be a ConstraintLayout; any
                    // other parent, or a missing binding, makes this cast throw.
                    val constraintLayout = binding?.swiperefreshVmAem?.parent as ConstraintLayout

                    // The branch is chosen by viewModel.pageHeight, not by the height argument;
                    // height only sizes the web view. A null or unlisted value, such as 10 or 12,
                    // leaves the layout as it is.
                    when (viewModel?.pageHeight) {
                        7 -> {
                            showError()
                        }
                        0, 14 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                        }
                        1 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            // isUrlChecked is a one-shot flag: only the first call after it is set
                            // copies height into selectedIndex.
                            if (isUrlChecked) {
                                selectedIndex = height
                                isUrlChecked = false
                            }
                            if (E() != null) {
                                if (binding?.webView?.url == E()?.getString(R.string.partial_community_url)) {
                                    binding?.webView?.layoutParams =
                                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                }
                            }
                        }
                        2 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(true)
                            viewModel?.contactInfoVisible?.set(false)

                            // This re-anchors the refresh layout's top to the bottom of the
                            // toolbar curve, then applies the change back to the same parent.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(constraintLayout)
                            if (binding != null) {
                                constraintSet.connect(binding!!.swiperefreshVmAem.id, ConstraintSet.TOP, binding!!.vmAemToolbarCurveIv.id, ConstraintSet.BOTTOM, 0)
                            }
                            constraintSet.applyTo(constraintLayout)

                            // The literal title is used only when resources cannot be reached.
                            viewModel?.updateTitle(E()?.resources?.getString(R.string.service_webview_fragment_title)
                                    ?: "I'm still having issues")
                            viewModel?.progressVisible?.set(true)
                            if (E() != null) {
                                viewModel?.message?.set(E()!!.getString(R.string.still_got_phone_issues))
                            }
                            // The width is the full screen width in pixels; unlike cases 8 and 13,
                            // height is used here without density scaling.
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(P().displayMetrics.widthPixels, height)
                            binding?.c()
                        }
                        3 -> {
                            // A stored true for this fragment's tag shows the menu instead of the
                            // banner.
                            if (PreferencesHelper.getBoolean(E(), fragmentTag)) {
                                viewModel?.menuVisible?.set(true)
                                viewModel?.bannerVisible?.set(false)
                            } else {
                                viewModel?.bannerVisible?.set(true)
                                viewModel?.menuVisible?.set(false)
                            }

                            viewModel?.progressVisible?.set(true)
                            if (E() != null) {
                                viewModel?.message?.set(E()!!.getString(R.string.still_got_internet_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(P().displayMetrics.widthPixels, height)
                        }
                        4 -> {
                            viewModel?.bannerVisible?.set(true)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(true)
                            if (E() != null) {
                                viewModel?.message?.set(E()!!.getString(R.string.still_got_tv_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(P().displayMetrics.widthPixels, height)
                        }
                        5 -> {
                            viewModel?.bannerVisible?.set(true)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(true)
                            if (E() != null) {
                                viewModel?.message?.set(E()!!.getString(R.string.still_got_internet_issues))
                            }
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(P().displayMetrics.widthPixels, height)

                        }
                        6 -> {

                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.contactInfoVisible?.set(true)
                            viewModel?.toolbarCurveVisible?.set(false)
                            if (E() != null) {
                                viewModel?.backgroundColor?.b(a_2.a(E()!!, R.color.light_grey))
                                viewModel?.textColor?.b(a_2.a(E()!!, R.color.myvm_black))
                            }

                            if (binding != null) {
                                binding?.vmWvFragTitleContactInfoCurve?.visibility = View.VISIBLE

                                // The three passes build a top-to-bottom chain: contact info under
                                // the toolbar text, the curve under the contact info, and the
                                // refresh layout under the curve. Each clone reads the layout
                                // after the previous apply, so the order matters.
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(constraintLayout)
                                constraintSet.connect(binding!!.contactUsUserInfo.id, ConstraintSet.TOP, binding!!.vmAemToolbarTv.id, ConstraintSet.BOTTOM, 0)
                                constraintSet.applyTo(constraintLayout)


                                val constraintClone = ConstraintSet()
                                constraintClone.clone(constraintLayout)
                                constraintClone.connect(binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.TOP, binding!!.contactUsUserInfo.id, ConstraintSet.BOTTOM, 0)
                                constraintClone.applyTo(constraintLayout)

                                val constraintCloneRefresh = ConstraintSet()
                                constraintCloneRefresh.clone(constraintLayout)
                                constraintCloneRefresh.connect(binding!!.swiperefreshVmAem.id, ConstraintSet.TOP, binding!!.vmWvFragTitleContactInfoCurve.id, ConstraintSet.BOTTOM, 0)
                                constraintCloneRefresh.applyTo(constraintLayout)
                            }


                            // This runs even when binding was null above; the safe calls make it a
                            // no-op then.
                            binding?.contactUsUserInfo?.visibility = View.VISIBLE
                            binding?.contactUsUserInfo?.bringToFront()

                            binding?.footerIcon?.setImageDrawable(P().getDrawable(R.drawable.ic_profile_contact_us, null))

                            binding?.webView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            refreshContent()
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            binding?.c()


                        }
                        11 -> {
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                        }
                        8, 13 -> {
                            viewModel?.bannerVisible?.set(false)
                            viewModel?.menuVisible?.set(false)
                            viewModel?.progressVisible?.set(false)
                            viewModel?.message?.set("")
                            // The size is set only once per fragment instance; later calls keep
                            // the first height.
                            if (!animationDone) {
                                // Height is scaled by screen density into pixels, e.g. 400 at
                                // density 2.0 gives 800 pixels, stored in errorCount.
                                errorCount = ((height * P().displayMetrics.density).toInt())
                                binding?.webView?.layoutParams =
                                        LinearLayout.LayoutParams(P().displayMetrics.widthPixels, errorCount)
                                animationDone = true
                            }

                            binding?.c()
                        }
                        9 -> {
                            binding?.webView?.layoutParams =
                                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            })
        }
    }

    companion object Factory {

        /**
         * The type travels in the arguments Bundle so it survives fragment recreation.
         */
        fun newInstance(feedType: Int): VmAemFragment {
            val myFragment = VmAemFragment()
            val args = Bundle()
            // Readers of the arguments must use this same "FRAGMENT_TYPE" key.
            args.putInt("FRAGMENT_TYPE", feedType)
            myFragment.m(args)
            return myFragment
        }
    }
}
