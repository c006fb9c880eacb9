/*
 * Publishes a running average of the forceTip reading from every even-numbered sample in
 * GeSA.sensorData, starting from NaN. start first calls stopAndReset, so a second start cancels
 * the old collector and clears the window before launching a new one on an IO scope. Each
 * averaging step runs on Dispatchers.Default and writes to the flow exposed as featureFlow.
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

class PressureMovingAvg: IGesaFeature<Float> {

    override val featureFlow: StateFlow<Float>
        by this::_featureFlow
    override var isRunning = MutableStateFlow(false)

    private var featureJob: Job? = null

    private val _featureFlow = MutableStateFlow(Float.NaN)
    private val pressureValues = MovingWindow<Float>(WINDOW_SIZE)

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun start() {
        stopAndReset()
        isRunning.value = true

        featureJob = scope.launch {
            GeSA.sensorData.collect { sensorSample ->
                withContext(Dispatchers.Default) {
                    // Collect only each 2nd sample
                    if (sensorSample.counter % 2u == 0U) {
                        pressureValues.add(sensorSample.forceTip)
                        // getList().average() over Float values yields a Double, so for example
                        // readings 2.0, 4.0 and 6.0 give 4.0 before conversion back to Float.
                        _featureFlow.value = pressureValues.getList().average().toFloat()
                    }
                }
            }
        }


    }

    override fun stopAndReset() {
        featureJob?.cancel()
        pressureValues.clear()
        isRunning.value = false
    }

    companion object {
        const val WINDOW_SIZE = 25 // choose how many latest values to average
    }
}
