/*
 * Hides the given view with View.GONE when an animation ends; the start, cancel and repeat
 * callbacks do nothing, so the view keeps its visibility until then.
 */
package com.jalvador.android.myvm.orders.reschedule

import android.animation.Animator
import android.view.View

class AnimatorEndHideListener (private val view: View) : Animator.AnimatorListener{
    override fun onAnimationEnd(animator: Animator) {
        this.view.visibility = View.GONE
    }

    override fun onAnimationStart(animator: Animator) {
        //noop
    }

    override fun onAnimationCancel(animator: Animator) {
        //noop
    }

    override fun onAnimationRepeat(animator: Animator) {
        //noop
    }
}
