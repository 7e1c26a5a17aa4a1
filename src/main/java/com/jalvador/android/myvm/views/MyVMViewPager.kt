/*
 * ViewPager whose swiping can be turned off from XML. When swipeEnabled is false, both touch hooks
 * return false without calling super, so the pager never starts a drag and touches go to its
 * children.
 */
package com.jalvador.android.myvm.views

import com.jalvador.myvm.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class MyVMViewPager : androidx.viewpager.widget.ViewPager {

	private var swipeEnabled: Boolean = true

	/**
	 * Context-only construction keeps swiping enabled.
	 */
	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyVMViewPager)
		try {
			swipeEnabled = typedArray.getBoolean(0, true)
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading throws.
			typedArray.recycle()
		}
	}

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		return this.swipeEnabled && super.onInterceptTouchEvent(event)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		return this.swipeEnabled && super.onTouchEvent(event)
	}
}
