/*
 * Turns drawable resources into ARGB_8888 bitmaps for code that needs a Bitmap rather than a
 * Drawable. loadBitmap picks a path by the drawable's runtime type: bitmap drawables hand back
 * their bitmap, adaptive icons are flattened from their two layers, and vector drawables are
 * rasterized at their intrinsic size through drawableResourceToBitmap; any other type yields null.
 * dpToPx converts density-independent units with the system display density.
 */
package com.jalvador.android.myvm.util

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build

object DrawableBitmaps {

    /**
     * Multiplies by the system density and truncates toward zero: 10 dp at density 2.625 is 26.25,
     * which becomes 26.
     */
    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun drawableResourceToBitmap(context: Context, resourceId: Int): Bitmap? {
        val drawable = context.resources.getDrawable(resourceId, context.theme)
        return drawableToBitmap(drawable)
    }

    /**
     * Only VectorDrawable is handled; bitmap, adaptive and other drawables give null here, which
     * is why loadBitmap checks those types first.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        return if (drawable is VectorDrawable)
            vectorDrawableToBitmap(drawable)
        else
            null
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun vectorDrawableToBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable paints into its bounds, so they are set to fill the whole bitmap.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    fun loadBitmap(context: Context, resourceId: Int): Bitmap? {
        val drawable = context.resources.getDrawable(resourceId, context.theme)
        return when {
            drawable is BitmapDrawable -> {
                return drawable.bitmap
            }
            // The version check is evaluated first because AdaptiveIconDrawable exists only from
            // API 26; on older releases the instance check never runs.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    drawable is AdaptiveIconDrawable -> {
                return adaptiveIconToBitmap(drawable)
            }
            drawable is VectorDrawable -> {
                // This branch loads the resource a second time and rasterizes it through
                // drawableToBitmap.
                drawableResourceToBitmap(context, resourceId)
            }
            else -> null
        }
    }

    /**
     * The argument must be an AdaptiveIconDrawable or the cast throws ClassCastException.
     * Background is layer 0 and foreground layer 1, so the foreground is painted on top, and the
     * bitmap takes the layer drawable's intrinsic size.
     */
    fun adaptiveIconToBitmap(icon: Drawable): Bitmap {
        val adaptiveIcon = icon as AdaptiveIconDrawable
        val layers = arrayOf(adaptiveIcon.background, adaptiveIcon.foreground)
        val layerDrawable = LayerDrawable(layers)
        val bitmap = Bitmap.createBitmap(layerDrawable.intrinsicWidth,
                layerDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
        layerDrawable.draw(canvas)
        return bitmap
    }

}
