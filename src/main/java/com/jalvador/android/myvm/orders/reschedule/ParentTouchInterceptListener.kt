package com.jalvador.android.myvm.orders.reschedule

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps move gestures inside the RecyclerView by stopping its parent from intercepting them.
 */
class ParentTouchInterceptListener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_MOVE) {
            // Asked on every move event so a scrolling parent cannot take over the drag partway
            // through.
            rv.parent.requestDisallowInterceptTouchEvent(true)
        }
        // Never claims the gesture, so the RecyclerView still scrolls and items still get clicks.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        //noop
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        //noop
    }
}
