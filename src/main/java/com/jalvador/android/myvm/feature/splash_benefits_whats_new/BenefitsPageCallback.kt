package com.jalvador.android.myvm.feature.splash_benefits_whats_new

/**
 * Lets the pager drive each page's background animation and text fade without knowing the page
 * type.
 */
interface BenefitsPageCallback {
    /**
     * Called in the onPageScrolled event of the ViewPager that is displaying the benefits and whats new pages.
     * Acts exactly like ViewPager.OnPageChangeListener onPageScrolled.
     */
    fun onPageScrolled(selectedPosition: Int, pageOffset: Float, isReversed: Boolean)

    /**
     * Sets the position of the yellow colour wash when drawing the ending parabola
     */
    fun setStartDrawingHeight(height: Float)

    /**
     * Returns whether the canvas has been fully initialised, is ready for drawing
     */
    fun isCanvasReady(): Boolean
}
