/*
 * A View that hands its drawing to an attached SplashAnimation and repaints when progress or the
 * start height changes. Until setViewPagerCanvas attaches a drawing, onDraw draws nothing and
 * setStartDrawingHeight does nothing. updateProgress stores the percent and hiding flag that
 * onDraw passes to the drawing on the next pass.
 */
package com.jalvador.android.myvm.views.benefits

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.jalvador.android.myvm.views.splash.SplashAnimation
import com.jalvador.myvm.R

open class ViewPagerBackground : View {

    private var viewPagerDrawing: SplashAnimation? = null

    protected var mPercent = 0f
    protected var mHiding = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Only stores the values onDraw reads and asks for a redraw; nothing is drawn here.
     */
    fun updateProgress(percent: Float, hiding: Boolean) {

        this.mPercent = percent
        this.mHiding = hiding

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        viewPagerDrawing?.draw(canvas, mPercent, mHiding)
    }

    /**
     * Moves the height into this view's space by subtracting the visible top plus the status bar
     * dimension: 900 minus (400 + 60) passes 440 to setProgress.
     */
    fun setStartDrawingHeight(startDrawingHeight: Float) {

        if (viewPagerDrawing != null) {
            val clipRect = Rect()
            getGlobalVisibleRect(clipRect)
            val statusBarHeight = resources.getDimensionPixelOffset(R.dimen.status_bar_height)
            val clipRectY = clipRect.top + statusBarHeight
            viewPagerDrawing?.setProgress(startDrawingHeight - clipRectY)
            invalidate()
        }
    }

    fun setViewPagerCanvas(mViewPagerDrawing: SplashAnimation){

        this.viewPagerDrawing = mViewPagerDrawing
    }


}
