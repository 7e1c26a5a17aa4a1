/*
 * Base class for splash path animations: a subclass draws into a Canvas and uses startOffset and
 * endOffset to turn a progress and a path length into the two ends of the visible stretch.
 * endOffset also records whether the end has reached the full length, and isFinished reports that.
 */
package com.jalvador.android.myvm.views.splash

import android.graphics.Canvas

abstract class SplashAnimation {

    private var finished = false

    fun isFinished(): Boolean
        = finished

    /**
     * With length 100, progress 0.5 and intensity 0.5, the forward result is 25 and finished stays
     * false; reverse gives 50 + 50·0.5·4 = 150, so finished becomes true.
     */
    fun endOffset(progress: Float, length: Float, intensity: Float, reverse: Boolean): Float {
        val result = when {
            intensity == 0.0f -> length * progress
            !reverse          -> length * progress * intensity
            else              -> {
                val value = length * progress
                value + (value * intensity * 4.0f)
            }
        }

        finished = result >= length
        return result
    }

    fun startOffset(offset: Float, length: Float, progress: Float, factor: Float, reverse: Boolean): Float
        = when {
            progress == 0.0f -> length * offset
            !reverse -> length * offset * (progress - factor) * 1.3157895f
            else   -> (length * offset) + (1 - offset) * length * progress * 4.0f
        }

    abstract fun draw(canvas: Canvas, percent: Float, hiding: Boolean)

    open fun setProgress(intensity: Float) {
    }
}
