package com.jalvador.android.myvm.views

import android.view.View
import android.view.animation.Animation

/**
 * Scrolls a [androidx.core.widget.NestedScrollView] downwards once the animation ends
 *
 * @param scrollView the view to scroll
 */
class ScrollListener(private val scrollView: androidx.core.widget.NestedScrollView?) : CompanionAnimationListener() {

	/**
	 * Calls super first so isRunning is already false. Nothing happens when scrollView is null.
	 */
	override fun onAnimationEnd(animation: Animation) {
		super.onAnimationEnd(animation)
		scrollView?.fullScroll(View.FOCUS_DOWN)
	}
}
