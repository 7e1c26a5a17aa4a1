package com.jalvador.android.myvm.views

import android.view.View
import android.view.animation.Transformation

/**
 * Animates a [View]'s height to a given dp
 *
 * @param view the view to animate
 * @param targetHeight the new height for the view to expand to
 */
class ExpandAnimation(private val view: View, private val targetHeight: Int) : android.view.animation.Animation() {

	override fun willChangeBounds() = true

	override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
		// Grows from 0 whatever the current height is: a target of 300 at time 0.5 gives 150. The
		// value goes straight into layoutParams.height, which is in pixels, and visibility is left
		// unchanged.
		val newHeight = (targetHeight * interpolatedTime).toInt()

		if (newHeight != view.layoutParams.height) {
			view.layoutParams.height = newHeight
			view.requestLayout()
		}
	}

}
