package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.atan2
import kotlin.math.sqrt

class Tilting : IGesaFeature<Int> {
    private var featureJob: Job? = null
    /**
     * -1 marks that no angle has been computed yet, since analyze never returns a negative value.
     */
    private val _featureFlow: MutableStateFlow<Int> = MutableStateFlow<Int>(-1)
    override val featureFlow: StateFlow<Int> = _featureFlow

    override var isRunning: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Calling start again cancels the previous collection first, so only one job writes to the
     * flow.
     */
    override fun start() {
        // Before start: make sure that there is no collect(ion) running and the state is reset
        stopAndReset()

        // Set as running
        isRunning.value = true

        // Start new job
        featureJob = scope.launch {
            // Collect sensor data
            GeSA.sensorData.collect { data ->
                // Switch to specific thread
                withContext(Dispatchers.Default) {
                    // Only use every second sample
                    if (data.counter % 2u == 0u) {
                        // Compute the tilt angle from the rear accelerometer
                        val tiltAngle = analyze(data.accRearX, data.accRearY, data.accRearZ)

                        // Update flow
                        _featureFlow.value = tiltAngle
                    }
                }
            }
        }
    }

    /**
     * Angle between the acceleration vector and the negative y axis. The first atan2 argument is
     * never negative, so the result stays within 0..180 degrees, truncated toward zero. Example:
     * (0,-1,0) gives 0, (1,0,0) gives 90.
     */
    private fun analyze(x:Float, y:Float, z:Float): Int {
        // Angle in radians, converted to degrees
        return (atan2(
            (sqrt((x*x + z*z).toDouble())),
            -y.toDouble()) * 57.29577951308232).toInt()
    }

    override fun stopAndReset() {
        // Cancel current job
        featureJob?.cancel()

        // Set as not running
        isRunning.value = false
    }
}
