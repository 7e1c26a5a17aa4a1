package com.jalvador.android.myvm.views

import android.content.Context
import android.util.AttributeSet
import com.jalvador.android.carouselview.CarouselScalable
import com.jalvador.android.myvm.ResourceIds

class MyVMTextView : androidx.appcompat.widget.AppCompatTextView, CarouselScalable {

	private var scale = 1.0f

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		// Scale is attribute index 0 of ResourceIds.MyVMTextView and defaults to 1. The
		// Context-only constructor keeps 1.0.
		val typedArray = context.theme.obtainStyledAttributes(attrs, ResourceIds.MyVMTextView, 0, 0)
		scale = typedArray.getFloat(0,1f)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		val typedArray = context.theme.obtainStyledAttributes(attrs, ResourceIds.MyVMTextView, 0, 0)
		scale = typedArray.getFloat(0, 1f)
	}

	override fun getCarouselScale() = scale
}
