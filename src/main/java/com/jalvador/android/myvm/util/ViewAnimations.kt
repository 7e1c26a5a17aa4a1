/*
 * Runs view expand, collapse and cross-fade animations, multiplying each duration by the device's
 * animator duration scale setting. expand measures the target height at the parent's width, adding
 * extra lines for a TextView. It then sets the view's height to zero, makes it visible and runs
 * ExpandAnimation toward that height. fade runs CollapseAnimation with the same duration scaling.
 */
package com.jalvador.android.myvm.util

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.TextView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.views.CollapseAnimation
import com.jalvador.android.myvm.views.ExpandAnimation

@Suppress("MemberVisibilityCanBePrivate", "WeakerAccess")
object ViewAnimations {
    fun expand(
        view: View,
        viewParent: View,
        listener: Animation.AnimationListener,
        interpolator: Interpolator,
        duration: Int
    ) {

        var targetHeight = 0
        //Get height of the view
        when (view) {
            is TextView -> {
                // Example: measured height 40, 3 lines of height 20 gives 40 + 2 × 20 = 80.
                targetHeight = measureTextHeight(view, viewParent)
            }
            else -> {
                targetHeight = measureHeight(view, viewParent)
            }
        }
        //Reset max and minimum height
        if (view.layoutParams.height != 0) {
            // Starting from 0 makes the expansion grow from nothing; visibility is set only after
            // this, so the view does not appear at full size first.
            view.layoutParams.height = 0
        }

        view.visibility = View.VISIBLE
        val animation = ExpandAnimation(view, targetHeight)
        animation.setAnimationListener(listener)
        animation.interpolator = interpolator
        // Example: duration 300 with scale 0.5 gives 150 ms; scale 0 gives 0, so the animation
        // finishes at once.
        val scaledDuration = duration * getAnimatorDurationScale(view.context)
        animation.duration = scaledDuration.toLong()

        view.startAnimation(animation)
    }

    fun fade(
        view: View,
        listener: Animation.AnimationListener,
        interpolator: Interpolator,
        duration: Int
    ) {
        val animation = CollapseAnimation(view)
        val scaledDuration = duration * getAnimatorDurationScale(view.context)
        // Same scaling as expand, for example 200 with scale 2 gives 400 ms.
        animation.duration = scaledDuration.toLong()
        animation.setAnimationListener(listener)
        animation.interpolator = interpolator

        view.startAnimation(animation)
    }

    private fun measureTextHeight(view: TextView, parent: View): Int {
        // Adds (lineCount − 1) × lineHeight to the measured height; a single-line TextView adds 0.
        return measureHeight(view, parent) + (view.lineCount - 1)*(view.lineHeight)
    }

    /*
     * Measures the height of the view at the parent's width.
     */
    private fun measureHeight(view: View, parent: View): Int {

        //Measure heights
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // EXACTLY at parent.width with an UNSPECIFIED height lets the view report its full content
        // height; a parent not yet laid out has width 0.
        val targetHeight = view.measuredHeight

        return targetHeight
    }

    /**
     * @param context - the context used to read the system setting
     * @return       - the animation duration scale
     */
    fun getAnimatorDurationScale(context: Context): Float {
        // Returns the platform default 1 when the setting has never been written.
        return Settings.System.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE, 1f
        )
    }

    fun crossFade(
        viewToHide: View,
        viewToShow: View,
        hideListenerAdapter: AnimatorListenerAdapter,
        showListenerAdapter: AnimatorListenerAdapter,
        duration: Int
    ) {
        // Both animations start together and use the scale read from viewToHide's context.
        viewToShow.animate().alpha(1f).setDuration((duration * getAnimatorDurationScale(viewToHide.context)).toLong())
            .setListener(showListenerAdapter)

        viewToHide.animate().alpha(0f).setDuration((duration * getAnimatorDurationScale(viewToHide.context)).toLong())
            .setListener(hideListenerAdapter)
    }

    /**
     * @param animation - the animation to set the duration of
     * @param duration - the animation duration
     */
    fun scaleDuration(animation: Animation, duration: Long) {
        // With no current application instance, the animation's duration is left as it was.
        MyVmApplication.currentInstance()?.let {
            // Example: scale 1.5 and duration 200 give 300.
            animation.duration = ((getAnimatorDurationScale(it) * duration).toLong())
        }
    }
}
