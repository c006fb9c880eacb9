/*
 * Estimates pen tilt from the rear accelerometer and divides a filtered tip force by the cosine of
 * that tilt, capped at maxPenAngle, so the result grows as the pen leans. Each analyze call also
 * keeps the latest windowSize raw tip forces.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

import com.teltetec.utilitylibrary.SensorSample
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sqrt

class AngleAnalyzer(
    private val windowSize: Int = 12,
    private val threshold: Float = 34f,
    private val maxPenAngle: Int = 50
) {

    private val rawWindow = ArrayDeque<Float>(windowSize)

    fun analyze(raw: SensorSample, filteredForce: Float): Float {
        rawWindow.add(raw.forceTip)
        if (rawWindow.size > windowSize) rawWindow.removeFirst()

        val angle = computeTilt(raw)
        return normalizeByAngle(filteredForce, angle)
    }

    /**
     * Angle between the acceleration vector and the negative Y axis, in whole degrees truncated
     * toward zero; a reading along negative Y alone gives 0 and one with Y at zero gives 90.
     */
    private fun computeTilt(raw: SensorSample): Int {
        val angleRad = atan2(
            sqrt((raw.accRearX * raw.accRearX + raw.accRearZ * raw.accRearZ).toDouble()),
            -raw.accRearY.toDouble()
        )
        return (angleRad * (180.0 / PI)).toInt()
    }

    /**
     * Example: force 10 at 60° is capped to 50°, cos is about 0.643, giving about 15.6. The tilt
     * is never negative, so cos stays positive unless maxPenAngle is 90 or more.
     */
    private fun normalizeByAngle(force: Float, angleDeg: Int): Float {
        val capped = angleDeg.coerceAtMost(maxPenAngle)
        val cosPhi = cos(capped * PI / 180.0)
        require(cosPhi > 0.0) { "cos($capped°) must be > 0" }
        return (force / cosPhi).toFloat()
    }
}
