/*
 * Produces a tilt-corrected tip pressure averaged over a moving window, driven by the shared
 * sensor stream and the angle from a Tilting feature. start starts that Tilting feature and
 * collects samples on an IO scope. For each even-numbered sample, it divides the tip force by the
 * cosine of the current angle, capped at 50 degrees, adds the result to a 25-value window and
 * emits the average. If Tilting is no longer running, it emits NaN and stops itself.
 */
package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import com.teltetec.gesa.util.MovingWindow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.PI
import kotlin.math.cos

class NormedPressureMovingAverage(private val tilting: Tilting) : IGesaFeature<Float> {

    private val _featureFlow = MutableStateFlow(Float.NaN)
    override val featureFlow: StateFlow<Float> = _featureFlow
    override var isRunning = MutableStateFlow(false)
    private val scope =  CoroutineScope(Dispatchers.IO)
    private var featureJob: Job? = null
    /**
     * Cap in degrees; the cosine at 50 degrees is about 0.643, so the correction raises the force
     * by at most about 1.56 times.
     */
    private val maxPenAngle = 50
    private var normedPressureValues = MovingWindow<Float>(25)


    override fun start(){
        stopAndReset()
        isRunning.value = true
        tilting.start()

        featureJob = scope.launch {
            GeSA.sensorData.collect{ sensorSample ->
                if(!tilting.isRunning.value){
                    _featureFlow.value = Float.NaN
                    // Cancels the very job running this collector and replaces the window; Tilting
                    // itself is left as it is.
                    stopAndReset()
                }
                else {
                    if(sensorSample.counter % 2u == 0u) {
                        val tiltingValue = tilting.featureFlow.value

                        // the angle is capped at the maximum pen angle
                        if (tiltingValue >= maxPenAngle) {
                            normedPressureValues.add(normPressure(sensorSample.forceTip, maxPenAngle))
                        }
                        else {
                            normedPressureValues.add(normPressure(sensorSample.forceTip, tiltingValue))
                        }
                        // Example: a window holding 1.0 at 0 degrees and 1.0 at 50 degrees
                        // contains 1.0 and about 1.556, so about 1.278 is emitted.
                        _featureFlow.value = normedPressureValues.getList().average().toFloat()
                    }
                }
            }
        }
    }

    // Divides the tip force by the cosine of the pen angle (in degrees).
    internal suspend fun normPressure(forceTip: Float, angle: Int): Float  {
        return withContext(Dispatchers.Default) {
            if (angle > maxPenAngle) {
                throw IllegalArgumentException("The angle $angle must be smaller than $maxPenAngle degrees.")
            }

            // Converts degrees to radians, so 50 becomes about 0.873.
            val rad = PI * angle / 180
            val cosine = cos(rad)

            // Prevents division by zero or a sign flip; angles from 0 up to the cap never reach
            // this branch.
            if (cosine <= 0.0) {
                throw ArithmeticException("Cosine of $angle degrees is 0 or smaller. Not allowed in this context.")
            }

            (forceTip / cosine).toFloat()
        }
    }

    override fun stopAndReset() {
        featureJob?.cancel()
        // A new window is created instead of clearing the old one, so the next start averages only
        // new values.
        normedPressureValues = MovingWindow<Float>(25)
        isRunning.value = false
    }
}
