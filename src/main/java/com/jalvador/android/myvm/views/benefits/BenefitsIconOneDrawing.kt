package com.jalvador.android.myvm.views.benefits

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import com.jalvador.android.myvm.views.splash.SplashAnimation

/**
 * Draws a fixed 447 by 190 unit design, scaled by width / 447 and centred within width by height.
 */
class BenefitsIconOneDrawing(private val width: Int, private val height: Int) : SplashAnimation() {

    companion object {

        private const val END_MULTIPLIER = 0.665f

        /**
         * scale, strokePaint and scaleMatrix are shared by every instance, so the last constructed
         * instance decides the scale used by all of them.
         */
        private var scale = 0f

        private val strokePaint = Paint()

        /**
         * Shared scale matrix used to transform the static paths
         */
        private val scaleMatrix = Matrix()

        /**
         * Resets the paint, then applies the codes in order, so later codes win: 8 then 0 leaves
         * white. Code 3 matches nothing. Codes 1 and 2 read scale, so they rely on init having set
         * it.
         */
        private fun applyStyles(vararg styles: Int) {

            strokePaint.reset()
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE

            for (i in styles.indices) {
                when (styles[i]) {
                    0 -> strokePaint.color = Color.parseColor("#ffffff")
                    1 -> strokePaint.strokeWidth = scale * 7.5f
                    2 -> strokePaint.strokeMiter = scale * 4f
                    4 -> strokePaint.strokeJoin = Paint.Join.MITER
                    5 -> strokePaint.strokeCap = Paint.Cap.BUTT
                    6 -> strokePaint.strokeJoin = Paint.Join.ROUND
                    7 -> strokePaint.strokeCap = Paint.Cap.ROUND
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

    /**
     * The start position of the trim path along the outline path.
     * This is normalised to a value between 0.0 and 1.0
     */
    private var trimStart = 0.19f

    /**
     * An outline of the path used as an approximation for the length of the
     * drawing to calculate an offset for progresses
     */
    private val outlinePath = Path()

    private val topStrokePath = Path()

    private val middleStrokePath = Path()

    private val bottomStrokePath = Path()

    private val segmentPath = Path()

    private var pathMeasure: PathMeasure? = null

    private var offsetY = 0f
    private var previousLength = 0f


    init {

        // For width 894, scale is 2.0 and each static unit becomes two pixels.
        scale = width / staticWidth.toFloat()


        // Scale the static paths according to the computed scale;
        scaleMatrix.reset()
        // The fixed strokes are transformed once here, so they keep this scale for the life of the
        // instance.
        scaleMatrix.setScale(scale, scale)
        topStrokePath.reset()
        topStrokePath.moveTo(169.95f, 73.92f)
        topStrokePath.lineTo(277.95f, 73.92f)
        topStrokePath.transform(scaleMatrix)
        middleStrokePath.reset()
        middleStrokePath.moveTo(169.95f, 123.92f)
        middleStrokePath.lineTo(186.95f, 123.92f)
        middleStrokePath.transform(scaleMatrix)
        bottomStrokePath.reset()
        bottomStrokePath.moveTo(204.95f, 123.92f)
        bottomStrokePath.lineTo(226.95f, 123.92f)
        bottomStrokePath.transform(scaleMatrix)

        // Initialise the reference path to its initial state.
        buildPath(staticHeight.toFloat())
    }

    /**
     * Draws the full BenefitsIconOneDrawing with the given progress and offsets
     *
     * @param canvas    the canvas to draw on
     * @param percent   the progress of the animation to control length of the partial drawn paths
     *
     */
    override fun draw(
        canvas: Canvas,
        percent: Float, hiding: Boolean
    ) {

        drawAt(canvas, 0, 0, percent, hiding)
    }

    /**
     * Draws the full BenefitsIconOneDrawing with the given progress and offsets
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
        canvas.save()
        // Centres the scaled design. Width 894 and height 500 with scale 2 give left 0 and top
        // (500 - 380) / 2 = 60.
        val left = offsetX + (width - (staticWidth * scale)) / 2
        val top = offsetY + (height - (staticHeight * scale)) / 2
        this.offsetY = top
        canvas.translate(left, top)
        canvas.save()
        strokePaint.strokeMiter = 4f * scale
        canvas.translate(0f, scale * 0.02f)
        canvas.scale(1f, 1f)
        canvas.save()


        canvas.restore()

        // Codes 8, 5, 4, 2 give a transparent butt-capped paint. The lines below replace it with a
        // white, round, 7.5 unit stroke for the top and middle strokes.
        applyStyles(8, 5, 4, 2)
        canvas.save()
        strokePaint.color = Color.parseColor("#ffffff")
        strokePaint.strokeWidth = 7.5f * scale
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        canvas.drawPath(topStrokePath, strokePaint)
        canvas.restore()

        canvas.save()
        canvas.drawPath(middleStrokePath, strokePaint)
        canvas.restore()
        applyStyles(8, 5, 4, 2, 3, 0, 1, 7, 6)
        canvas.save()
        canvas.drawPath(bottomStrokePath, strokePaint)
        canvas.restore()
        canvas.save()
        strokePaint.strokeMiter = 10f * scale

        // Re-measured on every draw because setProgress may have rebuilt outlinePath. Storing the
        // length here gives the next buildPath the length last drawn.
        pathMeasure = PathMeasure(outlinePath, false)
        val length = pathMeasure?.length ?: 0f
        previousLength = length
        segmentPath.reset()

        // start and end are distances along the current length. segmentPath is reset first, so an
        // empty range from getSegment draws nothing.
        val start =
            startOffset(trimStart, previousLength, progress, 0.252f, hiding)
        val end = endOffset(END_MULTIPLIER, previousLength, progress, hiding)

        /* Segment creates a portion of the whole path based on the given values for where it starts and ends. */
        pathMeasure?.getSegment(start, end, segmentPath, true)
        canvas.drawPath(segmentPath, strokePaint)
        canvas.restore()
        applyStyles(8, 5, 4, 2, 3, 0, 1, 7, 6)
        strokePaint.strokeMiter = 10f * scale
        canvas.restore()
        applyStyles()
        canvas.restore()
    }

    /**
     * Maps a pixel y back to static units. With height 500 and scale 2, top is 60, so y 440 gives
     * (440 - 60) / 2 = 190, the same height init builds the outline from.
     */
    override fun setProgress(y: Float) {
        val top = (height - (staticHeight * scale)) / 2
        val updatedHeight = (y - top) / scale
        buildPath(updatedHeight)
        super.setProgress(updatedHeight)
    }

    /**
     * Constructs an outline of the full drawn path to assist with determining the length of the path for a
     * given time in the animation
     */
    private fun buildPath(height: Float) {


        outlinePath.reset()
        // The outline begins with a horizontal run at the given height, so moving the height
        // changes the total length.
        outlinePath.moveTo(0f, height)
        outlinePath.lineTo(20f, height)
        outlinePath.cubicTo(20f, height, 149.2f, height, 150.2f, 75.73f)
        outlinePath.lineTo(150.3f, 47.71f)
        outlinePath.cubicTo(150.3f, 47.71f, 149f, 36.41f, 160.4f, 36.41f)
        outlinePath.lineTo(288.4f, 36.41f)
        outlinePath.cubicTo(288.4f, 36.41f, 299.7f, 37.01f, 299.7f, 47.71f)
        outlinePath.lineTo(299.7f, 145.1f)
        outlinePath.cubicTo(299.7f, 145.1f, 298.4f, 154.3f, 289.1f, 154.3f)
        outlinePath.cubicTo(279.7f, 154.3f, 157.7f, 153.6f, 157.7f, 153.6f)
        outlinePath.cubicTo(153.2f, 151.7f, 150.2f, 147.2f, 150.3f, 142.3f)
        outlinePath.cubicTo(150.3f, 133.6f, 150.2f, 81.76f, 150.2f, 81.76f)
        outlinePath.cubicTo(150.2f, 81.76f, 142.3f, 5.71f, 256.4f, 5.71f)
        outlinePath.cubicTo(370.4f, 5.71f, 449.7f, 98.0f, 449.7f, 98.0f)
        outlinePath.transform(scaleMatrix)


        pathMeasure = PathMeasure(outlinePath, false)

        val length = pathMeasure?.length ?: 0f

        /**
         * Offset the trim value so the generated path of new shape coordinates
         * matches the previous trimmed proportions of the path
         */
        if (previousLength > 0f) {
            // Both branches keep the start's distance from the end of the path fixed. With
            // previous length 1000 and trimStart 0.19 (810 from the end), a new length 1100 gives
            // (190 + 100) / 1100 ≈ 0.264, still 810 from the end. previousLength is 0 on the call
            // from init, so the initial 0.19 is kept.
            if (length > previousLength) {
                trimStart = (trimStart * previousLength + (length - previousLength)) / length
            } else if (length < previousLength) {
                trimStart = (trimStart * previousLength - (previousLength - length)) / length
            }
        }

        previousLength = length
    }
}
