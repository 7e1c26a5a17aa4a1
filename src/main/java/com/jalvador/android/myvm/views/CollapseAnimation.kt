package com.jalvador.android.myvm.views

import android.view.View
import android.view.animation.Transformation

/**
 * Animates a [View]'s height from its original height to 0 dp
 *
 * @param view the view to animate
 */
class CollapseAnimation(private val view: View) : android.view.animation.Animation() {

	/**
	 * Captured at construction, so the view must already be measured. A value of 0 hides the view
	 * on the first frame.
	 */
	private val initialHeight = view.measuredHeight

	override fun willChangeBounds() = true

	override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
		// Example: 200px at time 0.25 gives 200 - 50 = 150px.
		val newHeight = initialHeight - (initialHeight * interpolatedTime).toInt()

		// Frames that leave the height unchanged skip relayout. Below 1px the view is set to 0 and
		// GONE.
		if ((newHeight == view.layoutParams.height) || (newHeight < 1)) {
			if (newHeight < 1) {
				view.layoutParams.height = 0
				view.visibility = View.GONE

			}
		} else {
			view.layoutParams.height = newHeight
			view.requestLayout()
		}
	}

}
