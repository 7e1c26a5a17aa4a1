/*
 * Draws a header over the top of a RecyclerView on every frame and blocks touches on the strip it
 * covers. The adapter supplies the callbacks: which positions are headers, which position the
 * pinned header stands for, its layout, and how to bind it. Each onDrawOver inflates and binds a
 * header for the first visible child and measures it to the list width. It then checks the row
 * under the header's bottom edge: if that row is a header, the pinned one is pushed up above it,
 * otherwise it is drawn at the top. The draw records in headerOffset how far down the header
 * reaches, and the touch listener from init reads it.
 */
package com.jalvador.android.myvm.billhistory.ui

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/*
Sticky header for the Bill History list
 */
class StickyHeaderDecoration(rv: RecyclerView, private val listener: StickyHeaderCallbacks) : RecyclerView.ItemDecoration() {
    /**
     * Lowest y covered by the last drawn header, or 0 when nothing was drawn. Touches at or above
     * it are intercepted.
     */
    private var headerOffset: Int = 0
    interface StickyHeaderCallbacks {
        fun isHeader(position: Int): Boolean
        fun getHeaderPosition(itemPosition: Int): Int
        fun getHeaderLayoutId(headerPosition: Int): Int
        fun bindHeader(header: View, headerPosition: Int)
    }


    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Reset first so that every early return leaves no touch-blocking strip.
        headerOffset = 0
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }
        val headerView = createHeaderView(topChildPosition, parent)
        measureAndLayout(parent, headerView)
        // If no row spans the header's bottom edge, nothing is drawn this frame.
        val childInContact = findHeaderAt(parent, headerView.bottom) ?: return
        if (listener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            // Example: a 60 px header with the next header row's top at 40 is drawn from -20 to
            // 40, and touches up to y 40 are blocked.
            headerOffset = childInContact.top
            drawPinnedHeader(c, headerView, childInContact)
            return
        }
        headerOffset = headerView.bottom
        drawHeader(c, headerView)
    }
    /**
     * Inflates a new view on every call, which means one per frame.
     */
    private fun createHeaderView(stickyHeaderPosition: Int, parent: RecyclerView): View {

        val headerPosition = listener.getHeaderPosition(stickyHeaderPosition)
        // The header is built for the section header of the top child.
        val layoutId = listener.getHeaderLayoutId(headerPosition)


        val header = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        listener.bindHeader(header, headerPosition)
        return header
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        // Zero translation, so the header sits at the list's top left corner.
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun drawPinnedHeader(c: Canvas, header: View, nextChild: View) {
        c.save()
        c.translate(0f, (nextChild.top - header.height).toFloat())
        header.draw(c)
        c.restore()
    }


    /**
     * Returns the first child whose span holds the given y, top inclusive and bottom exclusive. A
     * child from 40 to 100 matches y 60; a child ending at 60 does not.
     */
    private fun findHeaderAt(parent: RecyclerView, bottom: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.bottom > bottom && child.top <= bottom) {
                return child
            }
        }
        return null
    }

    /**
     * Width is bounded by the list width less its horizontal padding. Height is unspecified, so
     * the header takes the height its layout asks for. It is then laid out at (0, 0).
     */
    private fun measureAndLayout(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
        header.measure(childWidth, childHeight)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    /**
     * Values the adapter returns from getItemViewType.
     */
    companion object {
        const val NORMAL_TYPE = 1
        const val HEADER_TYPE = 0
    }

    init {
        rv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                // Returning true claims the gesture. Because onTouchEvent is empty, a touch on the
                // header strip is dropped rather than reaching the row beneath.
                return motionEvent.y <= headerOffset
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {
            }
        })
    }
}
