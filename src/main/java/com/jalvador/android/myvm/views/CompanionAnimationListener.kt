package com.jalvador.android.myvm.views

import android.view.View
import android.view.animation.Animation

/**
 * An animation listener designed to handle two animations that run in parallel
 *
 * @property isRunning indicates if the animation is currently running or not
 */
open class CompanionAnimationListener : Animation.AnimationListener {

    /**
     * Starts as not started and ended, so isRunning is false before the first start.
     */
    private var started = false
    private var ended = true

    private var companionAnimation: Animation? = null

    /**
     * A view to animate in parallel with the main view
     */
    private var companionView: View? = null

    /**
     * Has no companion and only tracks isRunning.
     */
    constructor()

    /**
     * Constructs an animation listener that provides a secondary animation after animation start
     *
     * @param companionAnimation the companion animation to play
     * @param companionView the companion view to apply the companion animation to
     */
    constructor(companionAnimation: Animation, companionView: View) {
        this.companionAnimation = companionAnimation
        this.companionView = companionView
    }

    /**
     * Stays true across repeats, since onAnimationRepeat changes no flag.
     */
    val isRunning: Boolean
        get() = started && !ended

    /**
     * Subclasses must call super so that isRunning clears.
     */
    open override fun onAnimationEnd(animation: Animation) {
        ended = true
        started = false
    }

    open override fun onAnimationRepeat(animation: Animation) {}

    open override fun onAnimationStart(animation: Animation) {
        // The companion starts only when both values were given, and before this listener marks
        // itself started.
        if (companionAnimation != null && companionView != null) {
            companionView!!.startAnimation(companionAnimation)
        }
        started = true
        ended = false
    }
}
