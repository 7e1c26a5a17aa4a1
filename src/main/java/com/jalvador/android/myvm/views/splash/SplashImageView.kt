/*
 * Renders a SplashLogo and shifts the view by device tilt. On the first onDraw it builds the logo
 * at the view's size, reports the logo's bottom edge to the listener, derives scale and origin
 * from screen width and the logo's design height, and sets minY from the view's window position.
 * Sensor events go through TiltTracker into applyTilt, which limits how far each event can move
 * the offsets. updateLayout then shows the offsets in the optional labels and clamps the vertical
 * translation between minY and maxY.
 */
package com.jalvador.android.myvm.views.splash

import com.jalvador.myvm.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.TextView
import com.jalvador.android.myvm.feature.splash_benefits_whats_new.BackgroundHeightListener
import com.jalvador.android.myvm.views.benefits.ViewPagerBackground
import kotlin.math.max
import kotlin.math.min

internal class SplashImageView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewPagerBackground(context, attributes, defStyleAttr), SensorEventListener {
    // Visible bounds of this view, used when reporting the logo position
    private var visibleRect: Rect = Rect()

    // Converts sensor events into tilt values
    private val tiltTracker = TiltTracker()

    private var logo: SplashLogo? = null
    private var useScaledIntensities = false
    /**
     * Current tilt offsets in pixels; applyTilt reads them back to limit the next change.
     */
    private var offsetX = 0.0f
    private var offsetY = 0.0f
    /**
     * Clamp bounds for the vertical translation; maxY stays 0 until setMaxY is called.
     */
    private var minY = 0.0f
    private var maxY = 0.0f
    private var originX = 0.0f
    private var originY = 0.0f
    private var scale = 0.0f
    private var xLabel: TextView? = null
    private var yLabel: TextView? = null
    private var benefitsCallbacks: BackgroundHeightListener? = null
    private var splashIntensity = DEFAULT_SPLASH_INTENSITY
    private var maximumJump = 0.1f

    init {

        Matrix()

        if (attributes != null) {
            // Indices 0 to 2 are read as splash intensity, the scaled-intensities flag and tilt
            // sensitivity; a missing attribute keeps the field's default.
            val styledAttributes: TypedArray? = context.obtainStyledAttributes(attributes, R.styleable.SplashImageView)
            if (styledAttributes != null) {
                if (styledAttributes.hasValue(0)) {
                    // setSplashIntensity throws for values below 1.0, so a smaller XML value fails
                    // construction.
                    setSplashIntensity(styledAttributes.getFloat(0, splashIntensity))
                }
                if (styledAttributes.hasValue(1)) {
                    setScaledIntensities(styledAttributes.getBoolean(1, useScaledIntensities))
                }
                if (styledAttributes.hasValue(2)) {
                    setTiltSensitivty(styledAttributes.getFloat(2, tiltTracker.sensitivity()))
                }
                styledAttributes.recycle()
            }
        }
        // Posted so the first layout pass runs from the message queue after construction, not
        // during it.
        post { updateLayout() }
    }

    @SuppressLint("SetTextI18n")
    private fun updateLayout() {
        // The label's x includes originX, but its y is the raw offset without originY.
        val xValue = originX + offsetX
        val yValue = offsetY

        xLabel?.let {
            it.text = "x:$xValue"
        }
        yLabel?.let {
            it.text = "y:$yValue"
        }
        // If we have loaded our assets, make sure the screen is positioned correctly
        logo?.apply {
            // SplashLogo has no translation of its own, so these set this view's translation; they
            // run only once a logo exists. Example: minY -300, maxY 0, yValue -500 gives -300,
            // while yValue 40 gives 0.
            translationX = originX
            translationY = min(
                if (yValue < minY) minY else yValue,
                maxY
            )
        }
    }

    private fun setScaledIntensities(value: Boolean) {
        useScaledIntensities = value
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // If our assets haven't been loaded yet, load them now then start animating
        if (null == logo) {
            // Created once, at the size the view has on its first draw.
            logo = SplashLogo(width, height)

            // Report where the bottom of the logo sits on screen
            benefitsCallbacks?.let {
                // The reported height is the view's top on screen plus the scaled logo height.
                getGlobalVisibleRect(visibleRect)
                it.onHeightChanged(
                    visibleRect.top + (logo?.logoHeight() ?: 0f)
                )
            }
            val metrics = DisplayMetrics()
            (context as Activity)
                .windowManager
                .defaultDisplay
                .getMetrics(metrics)

            val screenWidth = metrics.widthPixels
            // This is the logo's design height, not the display height.
            val screenHeight = logo?.designHeightPx() ?: 0

            val logoWidth = logo?.viewWidthPx() ?: 0
            val logoHeight = logo?.viewHeightPx() ?: 0

            // Compares aspect ratios by cross-multiplying. Example: screen width 1080, view
            // 1080×1920, design 768: 1080·1920 > 1080·768, so scale = 1920/768 = 2.5, originX = 0,
            // originY = (1920 − 768·2.5·1.2)/2 = −192.
            if (screenWidth * logoHeight > logoWidth * screenHeight) {
                scale = logoHeight.toFloat() / screenHeight.toFloat()
                originX = (screenWidth - logoWidth) * 0.5f
                originY = (logoHeight.toFloat() - screenHeight.toFloat() * scale * splashIntensity) * 0.5f
            } else {
                scale = logoWidth.toFloat() / screenWidth.toFloat()
                originX = (screenWidth - logoWidth) * 0.5f
                originY = (logoHeight.toFloat() - screenHeight.toFloat() * scale * splashIntensity) * 0.5f
            }

            // restrict how far up the view may move
            val location = IntArray(2)
            getLocationInWindow(location)
            // Negative so the view may move up by its window offset plus the scaled logo offset,
            // and no further.
            minY = -(location[1] + (logo?.logoOffset() ?: 0f))

            // Applies a zero tilt so the offsets and translation start from the new origin.
            applyTilt(0.0f, 0.0f)
        }
        // Passes the progress and hiding state inherited from ViewPagerBackground.
        logo?.draw(canvas, mPercent, mHiding)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateLayout()
    }

    // Implementation from SensorEventListener

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // tilt may yield null, in which case nothing moves; element 2 drives x and element 1
        // drives y.
        tiltTracker.tilt(context, sensorEvent)?.let {
            applyTilt(it[2], it[1])
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int)
        = Unit

    fun start()
        = Unit

    fun stop()
        = Unit

    // Public methods

    fun setBenefitActivityCallbacks(benefitsActivityCallbacks: BackgroundHeightListener) {
        benefitsCallbacks = benefitsActivityCallbacks
    }

    fun setMaxY(max: Int) {
        maxY = max.toFloat()
    }

    fun setMaximumJump(jumpEffect: Float) {
        maximumJump = jumpEffect
    }

    fun setSplashIntensity(intensity: Float) {
        if (intensity < 1.0f) throw IllegalArgumentException("Splash effect must have intensity of 1.0 or greater")
        splashIntensity = intensity
        updateLayout()
    }

    fun setTiltSensitivty(tiltSensitivity: Float) {
        tiltTracker.setSensitivity(tiltSensitivity)
    }

    fun isFinished(): Boolean
        = logo?.isFinished() ?: false

    // Apply rotational tilt
    private fun applyTilt(tiltX: Float, tiltY: Float) {
        var editedTiltX = tiltX
        var editedTiltY = tiltY

        val maxX: Float
        val maxY: Float
        // Scaled mode gives each axis its own range; otherwise both axes use the larger origin.
        if(useScaledIntensities){
            maxX = originX
            maxY = originY
        }else{
            maxX = max(originX, originY)
            maxY = max(originX, originY)
        }
        // cap the speed of these adjustments
        if (maximumJump > 0.0f) {
            if (editedTiltX - (offsetX / maxX) > maximumJump) {
                editedTiltX = offsetX / maxX + maximumJump
            } else if (editedTiltX - (offsetX / maxX) < -maximumJump) {
                editedTiltX = offsetX / maxX - maximumJump
            }
            if (editedTiltY - (offsetY / maxY) > maximumJump) {
                editedTiltY = offsetY / maxY + maximumJump
            } else if (editedTiltY - (offsetY / maxY) < -maximumJump) {
                editedTiltY = offsetY / maxY - maximumJump
            }
        }

        // Converts the normalized tilt back into pixels.
        offsetX = editedTiltX * maxX
        offsetY = editedTiltY * maxY

        updateLayout()
    }

    companion object {
        private const val DEFAULT_SPLASH_INTENSITY = 1.2f
        private val TAG = SplashImageView::class.java.name
    }
}
