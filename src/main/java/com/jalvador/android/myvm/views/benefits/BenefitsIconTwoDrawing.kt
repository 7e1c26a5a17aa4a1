package com.jalvador.android.myvm.views.benefits

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import com.jalvador.android.myvm.views.splash.SplashAnimation

/**
 * Every path and the scale live in the companion, so all instances share them and the last
 * constructed instance's width decides their scale.
 */
class BenefitsIconTwoDrawing(private val width: Int, private val height: Int) : SplashAnimation() {

    companion object {
        /**
         * The current scale factor based on input width compared to the static path width (447)
         */
        private var scale = 0f

        private val strokePaint = Paint()

        private val outlinePath = Path()
        private val baselinePath = Path()
        private val stemPath = Path()
        private val circlePath = Path()

        /**
         * Shared scale matrix used to transform the static paths
         */
        private val scaleMatrix = Matrix()

        /**
         * Quick way to apply a collection of styles to a shared [strokePaint] through varargs
         */
        private fun applyStyles(vararg styles: Int) {

            strokePaint.reset()
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE

            // Codes differ from the other icons: 2 sets the width, 1 and 3 set the miter, and 4
            // matches nothing. Later codes win, so 9, 8, 5, 3, 4, 0, 2, 6, 7 ends white,
            // round-capped and round-joined.
            for (i in styles.indices) {
                when (styles[i]) {
                    0 -> strokePaint.color = Color.parseColor("#ffffff")
                    1 -> strokePaint.strokeMiter = scale * 10f
                    2 -> strokePaint.strokeWidth = scale * 7.5f
                    3 -> strokePaint.strokeMiter = scale * 4f
                    5 -> strokePaint.strokeJoin = Paint.Join.MITER
                    6 -> strokePaint.strokeCap = Paint.Cap.ROUND
                    7 -> strokePaint.strokeJoin = Paint.Join.ROUND
                    8 -> strokePaint.strokeCap = Paint.Cap.BUTT
                    9 -> strokePaint.color = Color.argb(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * The size of this drawing in static units
     */
    private val staticWidth = 447
    private val staticHeight = 190

    /**
     * The visible portion of the outline path
     */
    private val segmentPath = Path()

    private var pathMeasure: PathMeasure? = null

    init {
        // For width 447, scale is 1.0. The paths below are transformed once, at this scale.
        scale = width / staticWidth.toFloat()

        // Scale the static path according to the computed scale;
        scaleMatrix.reset()
        scaleMatrix.setScale(scale, scale)

        // Scale the top path instructions
        baselinePath.reset()
        // These coordinates sit outside the 447 by 190 box. The two translations in drawAt move
        // them by (-336.7, -188.44) units, so 612.62, 342.62 lands at 275.92, 154.18.
        baselinePath.moveTo(612.62f, 342.62f)
        baselinePath.lineTo(575.080f, 342.62f)
        baselinePath.lineTo(551.62f, 342.62f)
        baselinePath.transform(scaleMatrix)

        // Scale the stem path instructions
        stemPath.reset()
        stemPath.moveTo(195.9f, 190.2f)
        stemPath.lineTo(195.9f, 200.20f)
        stemPath.transform(scaleMatrix)

        // Scale the circle path instructions
        circlePath.reset()
        circlePath.addCircle(130.4f, 192.8f,5.58f, Path.Direction.CW)
        circlePath.transform(scaleMatrix)

        // Scale the main path instructions
        outlinePath.reset()
        // Under drawAt's (41, -47.04) shift, this start point lands at (-0.53, 94.96), at the left
        // edge of the box.
        outlinePath.moveTo(-41.53f, 142.00f)
        outlinePath.cubicTo(-41.53f, 142.00f, 33.67f, 185.6f, 198.6f, 182.7f)
        outlinePath.lineTo(268.5f, 182.7f)
        outlinePath.cubicTo(268.5f, 182.7f, 281.5f, 184.5f, 281.5f, 172.00f)
        outlinePath.lineTo(281.5f, 83.47f)
        outlinePath.cubicTo(281.5f, 83.47f, 281.5f, 72.48f, 269.5f, 72.48f)
        outlinePath.lineTo(130.4f, 72.48f)
        outlinePath.cubicTo(130.4f, 72.48f, 118.2f, 74.47f, 118.2f, 83.47f)
        outlinePath.lineTo(118.20f, 92.47f)
        outlinePath.cubicTo(118.10f, 96.67f, 121.80f, 99.90f, 125.90f, 99.50f)
        outlinePath.lineTo(153.5f, 96.47f)
        outlinePath.cubicTo(153.50f, 96.47f, 162.5f, 96.47f, 164.5f, 104.50f)
        outlinePath.cubicTo(166.5f, 112.5f, 175.9f, 196.1f, 175.9f, 196.1f)
        outlinePath.cubicTo(175.9f, 196.1f, 175.5f, 203.9f, 162.5f, 205.2f)
        outlinePath.cubicTo(149.5f, 206.5f, 104.5f, 211.5f, 104.5f, 211.5f)
        outlinePath.cubicTo(104.5f, 211.5f, 91.27f, 212.9f, 89.87f, 205.2f)
        outlinePath.cubicTo(88.47f, 197.5f, 79.87f, 118.00f, 79.87f, 118.00f)
        outlinePath.cubicTo(79.87f, 118.00f, 79.47f, 104.50f, 91.47f, 103.5f)
        outlinePath.cubicTo(103.5f, 102.5f, 109.5f, 100.3f, 109.5f, 100.3f)
        outlinePath.lineTo(109.7f, 100.2f)
        outlinePath.cubicTo(214.6f, 87.48f, 322.8f, 76.09f, 408.7f, 143.00f)
        outlinePath.transform(scaleMatrix)
    }

    /**
     * Draws the full BenefitsIconTwoDrawing with the given progress and offsets
     *
     * @param canvas    the canvas to draw on
     * @param percent   the progress of the animation to control length of the partial drawn paths
     *
     */
    override fun draw(
        canvas: Canvas,
        percent: Float,
        hiding: Boolean
    ) {
        drawAt(canvas, 0, 0, percent, hiding)
    }

    /**
     * Draws the full BenefitsIconTwoDrawing with the given progress and offsets
     *
     * @param canvas    the canvas to draw on
     * @param offsetX   the x position of the drawing
     * @param offsetY   the y position of the drawing
     * @param progress  the progress of the animation to control length of the partial drawn paths
     *
     */
    fun drawAt(
        canvas: Canvas, offsetX: Int, offsetY: Int, progress: Float, hiding: Boolean
    ) {
        applyStyles()

        val saveCount = canvas.save()

        // Center the drawing within the given size
        canvas.translate(
            offsetX + (width - (staticWidth * scale)) / 2,
            offsetY + (height - (staticHeight * scale)) / 2
        )

        scaleMatrix.reset()
        scaleMatrix.setScale(scale, scale)

        canvas.save()
        canvas.scale(1f, 1f)
        canvas.save()

        canvas.restore()

        applyStyles(9, 8, 5, 3)
        canvas.save()
        // Shifts everything drawn after it by (41, -47.04) static units, including the stem,
        // circle and trimmed outline.
        canvas.translate(scale * 41f, scale * -47.04f)
        canvas.save()
        // Overrides the transparent paint from codes 9, 8, 5, 3 so the baseline and stem draw
        // white.
        strokePaint.color = Color.parseColor("#ffffff")
        strokePaint.strokeWidth = 7.5f * scale
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        canvas.translate(scale * -377.70f, scale * -141.40f)
        canvas.drawPath(baselinePath, strokePaint)
        canvas.restore()

        canvas.save()
        canvas.drawPath(stemPath, strokePaint)
        canvas.restore()
        applyStyles(9, 8, 5, 3, 4, 0, 2, 6, 7)
        canvas.save()
        strokePaint.strokeMiter = 10f * scale
        canvas.drawPath(circlePath, strokePaint)
        canvas.restore()

        canvas.save()

        // Measured on every draw. 0.175, 0.2518 and 0.76 go with this length and progress to the
        // SplashAnimation helpers. segmentPath is reset first, so an empty range from getSegment
        // leaves nothing to draw.
        pathMeasure = PathMeasure(outlinePath, false)
        val length = (pathMeasure?.length ?: 0f)
        segmentPath.reset()

        val start = startOffset(0.175f, length, progress,  0.2518f, hiding)
        val end = endOffset(0.76f, length, progress, hiding)

        pathMeasure?.getSegment(start, end, segmentPath, true)
        canvas.drawPath(segmentPath, strokePaint)
        canvas.restoreToCount(saveCount)
    }
}
