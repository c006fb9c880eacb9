/*
 * Reports whether the pen is shaken while it is off the paper. start resets state and collects
 * GeSA.sensorData. A touching sample forces false and empties the window. Any other sample passes
 * its rear accelerometer axes to analyze. analyze smooths the acceleration magnitude
 * exponentially, stores it in a moving window and reports a shake when enough stored values reach
 * the threshold. updateThreshold can change that threshold between samples.
 */
package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import com.teltetec.gesa.util.MovingWindow

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ShakeDetection : IGesaFeature<Boolean> {
    private var featureJob: Job? = null

    internal val _featureFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val featureFlow: StateFlow<Boolean> = _featureFlow

    /**
     * Holds smoothed magnitudes, not raw ones, so the last entry is the previous smoothed value
     * used in analyze.
     */
    internal val accMagnitudes = MovingWindow<Float>(WINDOW_SIZE)

    private val scope = CoroutineScope(Dispatchers.IO)

    override var isRunning: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val VALID_THRESHOLD = MIN_THRESHOLD..MAX_THRESHOLD

    private var threshold = 12.5f

    override fun start() {
        stopAndReset()

        isRunning.value = true

        featureJob =
            scope.launch {
                GeSA.sensorData.collect { sensor ->
                    withContext(Dispatchers.Default) {
                        if (GeSA.isTouching(sensor)) {
                            _featureFlow.value = false
                            // Emptying the window makes smoothing restart from gravity once the
                            // pen lifts again.
                            accMagnitudes.clear()
                        } else {
                            _featureFlow.value =
                                analyze(sensor.accRearX, sensor.accRearY, sensor.accRearZ)
                        }
                    }
                }
            }
    }

    @Throws(IllegalArgumentException::class)
    fun updateThreshold(newThreshold: Float) {
        // The range is inclusive, so exactly 10.0 or 30.0 is accepted.
        if (newThreshold !in VALID_THRESHOLD) {
            throw IllegalArgumentException("Threshold must be between 10.0 and 30.0")
        }
        threshold = newThreshold
    }

    override fun stopAndReset() {
        this.featureJob?.cancel()
        this.accMagnitudes.clear()

        this.isRunning.value = false
    }

    internal suspend fun analyze(accX: Float, accY: Float, accZ: Float): Boolean {
        val acc = sqrt(accX.pow(2) + accY.pow(2) + accZ.pow(2))

        // Exponential smoothing; without history, start from gravity.
        val previous =
            if (accMagnitudes.getList().isEmpty()) 9.8f else accMagnitudes.getList().last()

        // The smoothed value is 0.15 of the new magnitude plus 0.85 of the previous one. For
        // example, with an empty window and a magnitude of 20, the result is 3 + 8.33 = 11.33.
        accMagnitudes.add((acc * ALPHA + previous * 0.85).toFloat())

        val aboveThreshold = accMagnitudes.getList().filter { it >= threshold }

        // This divides by WINDOW_SIZE, not by the entries stored. 12/30 equals 0.4 and fails the
        // comparison, so at least 13 values must reach the threshold.
        return aboveThreshold.size.toDouble() / WINDOW_SIZE > PERCENT_ABOVE_THRESH
    }

    companion object {
        private const val ALPHA = 0.15
        const val MAX_THRESHOLD = 30.0f
        const val MIN_THRESHOLD = 10.0f
        private const val PERCENT_ABOVE_THRESH = 0.4
        private const val WINDOW_SIZE = 30
    }
}
