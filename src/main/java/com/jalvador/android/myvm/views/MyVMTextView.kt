/*
 * Text view that carries a float scale read from its XML attributes and reports it to the carousel
 * through getCarouselScale.
 */
package com.jalvador.android.myvm.views

import com.jalvador.myvm.R
import android.content.Context
import android.util.AttributeSet
import com.jalvador.android.carouselview.CarouselScalable

class MyVMTextView : androidx.appcompat.widget.AppCompatTextView, CarouselScalable {

	private var scale = 1.0f

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		// Scale is attribute index 0 of R.styleable.MyVMTextView and defaults to 1. The
		// Context-only constructor keeps 1.0.
		val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MyVMTextView, 0, 0)
		scale = typedArray.getFloat(0,1f)
		typedArray.recycle()
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		// Passes 0 for both default style arguments, so defStyleAttr plays no part in this lookup.
		val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MyVMTextView, 0, 0)
		scale = typedArray.getFloat(0, 1f)
		typedArray.recycle()
	}

	override fun getCarouselScale() = scale
}
