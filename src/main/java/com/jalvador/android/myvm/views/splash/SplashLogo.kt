/*
 * Builds one logo outline in a 1024×768 design space, scales it to fit the view, and on each draw
 * strokes in white only the part chosen by the inherited startOffset and endOffset. logoScale,
 * paint and path live in the companion object, so all instances share them; each new SplashLogo
 * resets the path and overwrites the scale.
 */
package com.jalvador.android.myvm.views.splash

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure

/*
 * Draws the logo path as a white stroke, showing the segment that matches the
 * current animation progress.
 */

internal class SplashLogo(
    private var viewWidth: Int,
    private var viewHeight: Int) : SplashAnimation() {

    private val matrix = Matrix()
    private val designWidth = 1024.0f
    private var designHeight = 768.0f
    private val segment = Path()
    private var pathMeasure: PathMeasure? = null

    init {

        // Fit-inside scale. For a 1080×1920 view, 1080/1024 ≈ 1.055 is smaller than 1920/768 =
        // 2.5, so 1.055 is used.
        logoScale =
            if (viewWidth / designWidth < viewHeight / designHeight) viewWidth / designWidth
            else viewHeight / designHeight

        matrix.setScale(logoScale, logoScale)

        // The path is shared, so without a reset a second instance would append a second outline.
        path.reset()
        path.moveTo(645.2f, 365.7f)
        path.lineTo(654.3f, 377.9f)
        path.cubicTo(702.59f, 438.25f, 766.99f, 509.35f, 845.5f, 510.6f)
        path.cubicTo(873.3f, 510.6f, 896.7f, 499.1f, 913.1f, 477.3f)
        path.cubicTo(932.9f, 451.0f, 943.8f, 413.6f, 943.8f, 372.0f)
        path.cubicTo(943.8f, 330.5f, 932.9f, 293.1f, 913.1f, 266.8f)
        path.cubicTo(896.7f, 245.0f, 873.4f, 233.5f, 845.5f, 233.5f)
        path.lineTo(845.5f, 233.5f)
        path.cubicTo(816.5f, 233.5f, 783.7f, 245.6f, 750.4f, 268.6f)
        path.cubicTo(717.2f, 291.6f, 684.1f, 325.2f, 654.2f, 366.3f)
        path.lineTo(645.4f, 378.7f)
        path.cubicTo(585.9f, 461.3f, 519.7f, 528.9f, 453.3f, 574.8f)
        path.cubicTo(388.1f, 619.9f, 323.7f, 643.7f, 266.9f, 643.7f)
        path.cubicTo(212.3f, 643.7f, 166.4f, 621.1f, 134.4f, 578.5f)
        path.cubicTo(95.51f, 526.9f, 74.09f, 453.5f, 74.06f, 372.0f)
        path.cubicTo(74.06f, 290.5f, 95.47f, 217.2f, 134.4f, 165.6f)
        path.cubicTo(166.4f, 122.9f, 212.2f, 100.4f, 266.9f, 100.4f)
        path.lineTo(266.9f, 100.4f)
        path.cubicTo(323.7f, 100.4f, 388.1f, 124.2f, 453.3f, 169.3f)
        path.cubicTo(519.7f, 215.1f, 591.6f, 291.8f, 645.3f, 366.0f)
        path.cubicTo(698.6f, 439.6f, 771.28f, 510.62f, 846.49f, 510.62f)
        path.lineTo(855.16f, 510.62f)

        // The path is now in view pixels, so the size getters below also multiply by logoScale.
        path.transform(matrix)
    }

    override fun draw(canvas: Canvas, percent: Float, hiding: Boolean) {
        drawAt(canvas, 0, 0, percent, hiding)
    }

    /**
     * Uses the y of the path's end point, 510.62, scaled.
     */
    fun logoHeight(): Float
        = 510.62f * logoScale

    fun viewHeightPx(): Int
        = viewHeight

    /**
     * A fixed design value of 100, close to the path's topmost y of 100.4, scaled.
     */
    fun logoOffset(): Float
        = 100 * logoScale

    fun designHeightPx(): Int
        = designHeight.toInt()

    fun viewWidthPx(): Int
        = viewWidth

    fun drawAt(canvas: Canvas, originX: Int, originY: Int, percent: Float, hiding: Boolean) {
        // Reset the paint
        applyFlags()

        canvas.save()
        // Centres the scaled design box in the view; with 1080×1920 and scale 1.0546875, this
        // gives x 0 and y (1920 − 810)/2 = 555.
        canvas.translate(
            ((viewWidth.toFloat() - designWidth * logoScale) / 2.0f + originX),
            (viewHeight - logoScale * designHeight) / 2.0f + originY
        )

        canvas.save()
        paint.color = Color.argb(0, 0, 0, 0)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.MITER

        canvas.save()
        canvas.restore()
        // Resets the paint and reapplies the transparent colour, round cap, miter join and scaled
        // miter limit; the colour set below replaces the transparent one.
        applyFlags(3, 2, 0, 1)
        canvas.save()
        canvas.restore()

        // Draw the White Stroke
        paint.color = Color.parseColor("#ffffff")
        paint.strokeWidth = 12.0f * logoScale
        paint.strokeMiter = 4.0f * logoScale
        // Rebuilt on every draw from the shared, already scaled path, without closing it.
        pathMeasure = PathMeasure(path, false)
        val length = pathMeasure?.length ?: 0f
        segment.reset()
        // With offset and factor at 0, the start stays at 0 while showing; while hiding it moves
        // by 4·length·percent.
        val sweep = startOffset(0f, length, percent, 0.0f, hiding)
        // Here 0.92 is the progress and percent is the intensity: percent 0 gives 0.92·length,
        // percent 0.5 gives 0.46·length while showing, and hiding gives 0.92·length·(1 +
        // 4·percent), which also sets finished.
        val advance = endOffset(0.92f, length, percent, hiding)
        // PathMeasure clamps both ends to the length and writes nothing when start is not below
        // end, so an empty segment is drawn.
        pathMeasure?.getSegment(sweep, advance, segment, true)
        canvas.drawPath(segment, paint)
        canvas.restore()
        applyFlags()
        canvas.restore()
    }

    companion object {
        private var logoScale = 0.0f
        private val paint = Paint()
        private val path = Path()

        // Resets the paint, then applies each flag:
        // 0 miter join, 1 scaled miter limit, 2 round cap, 3 transparent colour
        private fun applyFlags(vararg flags: Int) {
            // Resetting first keeps settings from an earlier draw from carrying over.
            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            for (flag in flags) {
                when (flag) {
                    2 -> paint.strokeCap = Paint.Cap.ROUND
                    0 -> paint.strokeJoin = Paint.Join.MITER
                    1 -> paint.strokeMiter = 4f * logoScale
                    3 -> paint.color = Color.argb(0, 0, 0, 0)
                }
            }
        }
    }
}
