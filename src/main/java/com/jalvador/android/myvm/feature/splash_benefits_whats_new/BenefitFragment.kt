/*
 * Shows one page of the benefits pager, where the index from the fragment arguments picks the
 * title and description strings and which icon drawing to build. Once layout gives the background
 * view a height, the matching SplashAnimation is created and handed to the ViewPagerBackground.
 * Until that drawing exists and reports finished, isCanvasReady returns false. The pager then
 * drives the page through the BenefitsPageCallback methods, passing scroll progress on to the
 * background and fading and sliding the two texts.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jalvador.android.myvm.views.benefits.BenefitsIconOneDrawing
import com.jalvador.android.myvm.views.benefits.BenefitsIconThreeDrawing
import com.jalvador.android.myvm.views.benefits.BenefitsIconTwoDrawing
import com.jalvador.android.myvm.views.benefits.ViewPagerBackground
import com.jalvador.android.myvm.views.splash.SplashAnimation
import com.jalvador.myvm.R

/**
 * Used to represent one of the three benefit pages
 * Use the [BenefitFragmentFactory.newInstance] factory method to
 * create an instance of this fragment.
 */
class BenefitFragment : Fragment(), BenefitsPageCallback {
    // set from static factory method
    private var index: Int = 0
    // Keeping track of titles, descriptions and views location on the Y axis.
    private var titleStartY = 0
    /**
     * Pixel offsets read from dimension resources in onCreateView, used as the full slide distance
     * while scrolling.
     */
    private var descriptionStartY = 0

    private var backgroundView: ViewPagerBackground? = null

    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    private var viewPagerCanvas: SplashAnimation? = null

    /**
     * Only indexes 1, 2 and 3 have a colour; any other index returns and leaves the status bar
     * unchanged, as does a detached fragment.
     */
    fun updateStatusBarColor(index: Int) {
        val activity = activity ?: return
        val colorRes: Int
        when (index) {
            1 -> colorRes = R.color.splash_darker_red
            2 -> colorRes = R.color.splash_darker_purple
            3 -> colorRes = R.color.pin_dark_purple
            else -> return
        }
        activity.window?.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    override fun isCanvasReady(): Boolean {
        return viewPagerCanvas?.let {
            it.isFinished()
        } ?: false

    }

    /**
     * Reads the index stored by newInstance; without arguments it stays 0, which matches no page
     * in any of the index switches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt(ARG_INDEX)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_benefit, container, false)

        titleView = rootView.findViewById(R.id.benefit_title)
        titleStartY = resources.getDimensionPixelSize(R.dimen.benefit_title_start_y)

        context?.let {
            // Builds a resource name by appending the index to a base string, e.g. a base of "x"
            // and index 2 gives "x2", then resolves it at runtime with getIdentifier.
            val id = this.getString(R.string.benefit_title) + index
            val type = this.getString(R.string.string)
            val identifier = resources.getIdentifier(id, type, context?.packageName)
            titleView?.setText(getString(identifier))
        }

        // Set description text post init as the string has a digit that indicates what element of the array to show.
        descriptionView = rootView.findViewById(R.id.benefit_description)
        val id = this.getString(R.string.benefit_description) + index
        val type = this.getString(R.string.string)
        val identifier = resources.getIdentifier(id, type, context?.packageName)
        descriptionView?.setText(getString(identifier))

        descriptionStartY = resources.getDimensionPixelSize(R.dimen.benefit_description_start_y)

        backgroundView = rootView.findViewById(R.id.benefit_image)

        // Only the screen width is taken from the display; the height comes from the laid-out
        // background view.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // Creation waits for a global layout pass because the background view's height is zero
        // before layout.
        backgroundView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                backgroundView?.let {
                    val width = displayMetrics.widthPixels
                    val height = it.height
                    when (index) {
                        // Indexes outside 1 to 3 build no drawing, so the listener stays attached
                        // and runs again on later layouts.
                        1 -> viewPagerCanvas = BenefitsIconOneDrawing(width, height)
                        2 -> viewPagerCanvas = BenefitsIconTwoDrawing(width, height)
                        3 -> viewPagerCanvas = BenefitsIconThreeDrawing(width, height)
                        else -> {
                        }
                    }
                }
                viewPagerCanvas?.let {
                    backgroundView?.setViewPagerCanvas(viewPagerCanvas!!)
                    backgroundView?.invalidate()
                    // Removed only after a drawing exists, so the canvas is created once per view.
                    backgroundView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
        })
        return rootView
    }

    /**
     * Every page forwards the offset to its background, but texts are set only while the offset is
     * non-zero, so at exactly 0 they keep the values from the last scroll.
     */
    override fun onPageScrolled(selectedPosition: Int, pageOffset: Float, isReversed: Boolean) {
        // update animation
        backgroundView?.updateProgress(pageOffset, isReversed)

        // update y translation
        if (selectedPosition == index) {
            // Selected page fades out as the offset grows: with titleStartY 100 and offset 0.25,
            // alpha is 0.75 and translationY is -75.
            if (pageOffset != 0f) {
                titleView?.alpha = 1f - pageOffset
                titleView?.translationY = (-titleStartY * (1f - pageOffset)).toFloat()
                descriptionView?.alpha = 1f - pageOffset
                descriptionView?.translationY = (-descriptionStartY * (1f - pageOffset)).toFloat()
            }
        } else {
            // Any other page mirrors it: offset 0.25 gives alpha 0.25 and translationY -25 for the
            // same titleStartY.
            if (pageOffset != 0f) {
                titleView?.alpha = pageOffset
                titleView?.translationY = (-titleStartY * pageOffset).toFloat()
                descriptionView?.alpha = pageOffset
                descriptionView?.translationY = (-descriptionStartY * pageOffset).toFloat()
            }
        }
    }

    override fun setStartDrawingHeight(height: Float) {
        backgroundView?.setStartDrawingHeight(height)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Factory can be static since fragment can only take arguments in the default constructured through setArguments()
     */
    companion object BenefitFragmentFactory {

        private const val ARG_INDEX = "INDEX"

        fun newInstance(index: Int): BenefitFragment {
            // set parameters
            val fragment = BenefitFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_INDEX, index)
            fragment.arguments = bundle
            // Retaining the instance keeps this fragment object, with its drawing and offsets,
            // across configuration changes, while the index also survives recreation through the
            // arguments bundle.
            fragment.retainInstance = true
            return fragment
        }
    }
}
