/*
 * Draws the image clipped to a circle, rebuilding the clip path on each draw from the current
 * size.
 */
package com.jalvador.android.myvm.views.mybill

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that draws its image clipped to a circle.
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // Radius is half the shorter side, so a 100x60 view gets a circle of radius 30 centred at
        // (50, 30).
        clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
