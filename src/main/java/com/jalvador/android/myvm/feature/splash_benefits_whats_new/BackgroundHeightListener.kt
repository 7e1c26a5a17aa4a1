/*
 * Declares two callbacks: one passing a new Float height, one signalling readiness.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new

interface BackgroundHeightListener {
    fun onHeightChanged(height: Float)

    fun onReady()
}
