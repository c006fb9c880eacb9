/*
 * Turns gyroY readings into a normalized roll value while the sensor is not touching, and NaN
 * while it is. Each even-numbered sample from GeSA.sensorData either clears the window, when
 * touching, or is added and averaged in analyze, with the result going to the flow behind
 * featureFlow. A restart cancels the old collector and clears the window first.
 */
package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import com.teltetec.gesa.util.MovingWindow
import com.teltetec.utilitylibrary.SensorSample
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.abs

class RollDetection: IGesaFeature<Double> {

    override val featureFlow: StateFlow<Double>
            by this::_featureFlow
    override var isRunning = MutableStateFlow(false)

    private var featureJob: Job? = null

    private val _featureFlow = MutableStateFlow(Double.NaN)
    private val gyroYs = MovingWindow<Float>(WINDOW_SIZE)

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun start() {
        stopAndReset()
        isRunning.value = true

        featureJob = scope.launch {
            GeSA.sensorData.collect { sensorSample ->
                // Collect only each 2nd sample
                if (sensorSample.counter % 2u == 0U) {
                    _featureFlow.value = when {
                        // Clearing on touch means averaging starts again from an empty window once
                        // contact ends.
                        GeSA.isTouching(sensorSample) -> {
                            gyroYs.clear()
                            Double.NaN
                        }

                        else -> {
                            analyze(sensorSample)
                        }
                    }
                }
            }
        }
    }

    override fun stopAndReset() {
        featureJob?.cancel()
        gyroYs.clear()
        isRunning.value = false
    }

    private suspend fun analyze(sensorSample: SensorSample): Double = withContext(Dispatchers.Default) {
        gyroYs.add(sensorSample.gyroY)
        val norm = gyroYs.getList().average() / MAX_DEG_PER_S
        // The mean is divided by MAX_DEG_PER_S and snapped to 0.0 below NO_MOVE_THRESHOLD: a mean
        // of 50 gives 0.1, reported as 0.0, while -100 gives -0.2 and keeps its sign.
        if (abs(norm) < NO_MOVE_THRESHOLD) 0.0 else norm
    }

    private companion object {
        @Deprecated("maybe too high")
        const val MAX_DEG_PER_S = 500.0
        @Deprecated("maybe too low")
        const val NO_MOVE_THRESHOLD = 0.15
        @Deprecated("min 2 values are needed!")
        const val WINDOW_SIZE = 5
    }
}
