package com.jalvador.android.myvm.views.benefits

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import com.jalvador.android.myvm.views.splash.SplashAnimation

/**
 * Draws three arcs, a dot and a line trimmed by progress, from a 447 by 190 design scaled by width
 * / 447. scale and all paths are shared by every instance.
 */
class BenefitsIconThreeDrawing(private val width: Int, private val height: Int) : SplashAnimation() {

    companion object {
        /**
         * The current scale factor based on input width compared to the static path width (447)
         */
        private var scale = 0f

        private val strokePaint = Paint()

        /**
         * The outline path measured and trimmed for the animated line, and the circle path
         */
        private val outlinePath = Path()
        private val circlePath = Path()

        /**
         * Arc paths drawn in full
         */
        private val leftArcPath = Path()
        private val middleArcPath = Path()
        private val rightArcPath = Path()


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

            // Here 5 is a round cap and 7 a butt cap, the reverse of BenefitsIconOneDrawing, and 3
            // matches nothing. In 8, 7, 4, 2, 3, 0, 1, 5, 6, the later 5 and 6 make the paint
            // round.
            for (i in styles.indices) {
                when (styles[i]) {
                    0 -> strokePaint.color = Color.parseColor("#ffffff")
                    1 -> strokePaint.strokeWidth = scale * 7.5f
                    2 -> strokePaint.strokeMiter = scale * 4f
                    4 -> strokePaint.strokeJoin = Paint.Join.MITER
                    5 -> strokePaint.strokeCap = Paint.Cap.ROUND
                    6 -> strokePaint.strokeJoin = Paint.Join.ROUND
                    7 -> strokePaint.strokeCap = Paint.Cap.BUTT
                    8 -> strokePaint.color = Color.argb(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * The size of this drawing in static units
     */
    private val staticWidth = 447
    private val staticHeight = 190

    private var pathMeasure: PathMeasure? = null

    private val segmentPath = Path()

    init {
        // Paths are transformed once below. With width 894, scale 2 doubles every coordinate.
        scale = width / staticWidth.toFloat()

        scaleMatrix.reset()
        scaleMatrix.setScale(scale, scale)

        // Scale the static paths according to the computed scale
        leftArcPath.reset()
        leftArcPath.moveTo(184.80f, 138.7f)
        leftArcPath.cubicTo(168.4f, 126.2f, 157.3f, 105.90f, 158.4f, 84.98f)
        leftArcPath.cubicTo(158.9f, 63.29f, 170.1f, 42.19f, 187.8f, 29.72f)
        leftArcPath.transform(scaleMatrix)

        middleArcPath.reset()
        middleArcPath.moveTo(206.8f, 114.4f)
        middleArcPath.cubicTo(193.4f,105.4f,186.9f,86.46f,193.4f,71.41f)
        middleArcPath.cubicTo(195.90f,65.50f,200.1f,60.28f,205.2f,56.42f)
        middleArcPath.transform(scaleMatrix)

        circlePath.reset()
        circlePath.addCircle(224f, 85.18f, 5.33f, Path.Direction.CW)
        circlePath.transform(scaleMatrix)

        rightArcPath.reset()
        rightArcPath.moveTo(243.3f, 113.7f)
        rightArcPath.cubicTo(256.9f,104.6f, 263.4f,85.47f, 256.7f,70.36f)
        rightArcPath.cubicTo(254.1f,64.59f, 250f,59.49f, 244.9f,55.72f)
        rightArcPath.transform(scaleMatrix)


        outlinePath.reset()
        outlinePath.moveTo(0.61f, 95f)
        outlinePath.cubicTo(32.46f,118.4f,116.7f,158.9f,185.1f,160.2f)
        outlinePath.cubicTo(217.7f,161.2f,252.7f,151.9f,275.4f,126.8f)
        outlinePath.cubicTo(300f,99.6f,296f,50.24f,264.8f,29.93f)
        outlinePath.transform(scaleMatrix)
    }

    /**
     * Draws the full BenefitsIconThreeDrawing with the given progress and offsets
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
     * Draws the full BenefitsIconThreeDrawing with the given progress and offsets
     *
     * @param canvas    the canvas to draw on
     * @param offsetX   the x position of the drawing
     * @param offsetY   the y position of the drawing
     * @param progress  the progress of the animation to control length of the partial drawn paths
     *
     */
    fun drawAt(
        canvas: Canvas,
        offsetX: Int,
        offsetY: Int,
        progress: Float,
        hiding: Boolean
    ) {
        applyStyles()

        canvas.save()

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

        applyStyles(8, 7, 4, 2)
        canvas.save()
        canvas.restore()

        applyStyles(8, 7, 4, 2)
        canvas.save()
        canvas.restore()

        applyStyles(8, 7, 4, 2)
        canvas.save()
        // Moves the trimmed line and every arc and dot drawn after it 0.12 units right, until the
        // final restore.
        canvas.translate(scale * 0.12f, 0f)
        canvas.save()
        // Replaces the transparent paint from codes 8, 7, 4, 2. The right arc, drawn next, reuses
        // this white round paint.
        strokePaint.color = Color.parseColor("#ffffff")
        strokePaint.strokeWidth = 7.5f * scale
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        pathMeasure = PathMeasure(outlinePath, false)
        var length = pathMeasure?.length ?: 0f
        segmentPath.reset()
        // The outline is measured on every draw. 0.70, 0.24 and 1f go with its length and progress
        // to the SplashAnimation helpers. segmentPath is reset first, so an empty range draws
        // nothing.
        val start = startOffset(0.70f, length, progress, 0.24f, hiding)
        val end = endOffset(1f, length, progress, hiding)

        /*
           Segment creates a portion of the whole path based on the given values for where it starts and ends.
        */
        pathMeasure?.getSegment(start, end, segmentPath, true)
        canvas.drawPath(segmentPath, strokePaint)
        canvas.restore()

        canvas.save()
        canvas.drawPath(rightArcPath, strokePaint)
        canvas.restore()

        // Each remaining path reapplies the full code list, since applyStyles resets the paint on
        // every call.
        applyStyles(8, 7, 4, 2, 3, 0, 1, 5, 6)
        canvas.save()
        canvas.drawPath(circlePath, strokePaint)
        canvas.restore()

        applyStyles(8, 7, 4, 2, 3, 0, 1, 5, 6)
        canvas.save()
        canvas.drawPath(middleArcPath, strokePaint)
        canvas.restore()

        applyStyles(8, 7, 4, 2, 3, 0, 1, 5, 6)
        canvas.save()
        canvas.drawPath(leftArcPath, strokePaint)
        canvas.restore()

        applyStyles()
        canvas.restore()
        canvas.restore()
        canvas.restore()
    }
}
