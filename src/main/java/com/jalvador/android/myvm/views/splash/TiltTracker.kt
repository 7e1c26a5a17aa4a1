package com.jalvador.android.myvm.views.splash

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager

/**
 * Turns rotation-vector sensor events into tilt values: index 0 azimuth, 1 pitch, 2 roll, each
 * scaled so that a tilt of [sensitivity] degrees gives 1 and clamped to -1..1.
 */
internal class TiltTracker {
    private var sensitivity = 30f
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)

    fun sensitivity(): Float = sensitivity

    fun setSensitivity(degrees: Float) {
        sensitivity = degrees
    }

    /** Null for events of other sensors. */
    fun tilt(context: Context, event: SensorEvent): FloatArray? {
        if (event.sensor?.type != Sensor.TYPE_ROTATION_VECTOR && event.sensor?.type != Sensor.TYPE_GAME_ROTATION_VECTOR) return null
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        val range = Math.toRadians(sensitivity.toDouble()).toFloat()
        return FloatArray(3) { (orientation[it] / range).coerceIn(-1f, 1f) }
    }
}
