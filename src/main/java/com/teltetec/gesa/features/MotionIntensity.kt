/*
 * Turns the shared sensor stream into a smoothed motion intensity while the pen is touched. start
 * launches one collector on an IO scope, and each even-numbered sample goes to analyze. On the
 * Default dispatcher, analyze takes the change in rear acceleration since the previously analyzed
 * sample and averages the last eight magnitudes. When touch ends, the collector emits NaN and
 * empties the window, so smoothing starts over at the next touch.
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
import kotlin.math.pow
import kotlin.math.sqrt

class MotionIntensity : IGesaFeature<Float>{

    private companion object {
        private const val WINDOW_SIZE = 8
    }


    /**
     * NaN means there is no current value: before the first touched sample and after the pen is
     * lifted.
     */
    private val _featureFlow = MutableStateFlow(Float.NaN)
    override val featureFlow: StateFlow<Float> = _featureFlow
    override var isRunning = MutableStateFlow(false)
    private val scope =  CoroutineScope(Dispatchers.IO)
    private var featureJob: Job? = null
    /**
     * Only turns a difference between consecutive analyzed samples into a per-second rate; at 50
     * the time step is 0.02.
     */
    private var samplingRate: Int = 50

    /**
     * Rear acceleration of the last analyzed sample; neither stopAndReset nor clearing the window
     * resets these three fields.
     */
    private var prevAccX: Float = 0f
    private var prevAccY: Float = 0f
    private var prevAccZ: Float = 0f

    private val intensities = MovingWindow<Float>(WINDOW_SIZE)


    override fun start() {
        // Cancels any earlier collector so that two collectors never feed the same window.
        stopAndReset()
        isRunning.value = true

        featureJob =  scope.launch {
            GeSA.sensorData.collect{ value ->
                // only every second sample is analyzed
                if(value.counter % 2u == 0u) {
                    if(GeSA.isTouching(value)){
                        _featureFlow.value = analyze(value)
                    }
                    else {
                        _featureFlow.value = Float.NaN
                        intensities.clear()
                    }
                }
            }
        }
    }

    override fun stopAndReset() {
        featureJob?.cancel()
        intensities.clear()
        isRunning.value = false
    }

    /**
     * Appends the magnitude of the acceleration change divided by the time step, then returns the
     * window contents; for example, at 50 an X change of 0.1 with Y and Z unchanged gives 0.1 /
     * 0.02 = 5.
     */
    private suspend fun calculateVelocity(sensorSample: SensorSample, samplingRate: Int): List<Float> {
        val dtime = 1f/samplingRate

        val velX = (sensorSample.accRearX - prevAccX)/dtime
        val velY = (sensorSample.accRearY - prevAccY)/dtime
        val velZ = (sensorSample.accRearZ - prevAccZ)/dtime

        intensities.add(sqrt(velX.pow(2) + velY.pow(2) + velZ.pow(2)))

        // Must run after the differences are taken, because these values become the baseline for
        // the next analyzed sample.
        prevAccX = sensorSample.accRearX
        prevAccY = sensorSample.accRearY
        prevAccZ = sensorSample.accRearZ
        return intensities.getList()

    }

    private suspend fun analyze(sensorSample: SensorSample): Float {
        // The window always holds at least the value just added, so the list being averaged is
        // never empty.
        return withContext(Dispatchers.Default) {
            calculateVelocity(sensorSample, samplingRate)
                .average().toFloat()
        }
    }

}
