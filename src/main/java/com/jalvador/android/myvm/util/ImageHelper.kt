package com.jalvador.android.myvm.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Contains the helper methods for manipulating or affecting an image through the
 * application's lifetime.
 */


object ImageHelper {

    /**
     * Passes the drawable straight to the ImageView, with no caching or scaling.
     */
    fun setImage(view: ImageView, drawable: Drawable) {
        view.setImageDrawable(drawable)
    }

    fun setImageResource(imageView: ImageView, imageIdentifier: Int) {
        imageView.setImageResource(imageIdentifier)
    }

}
