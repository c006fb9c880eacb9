package com.teltetec.gesa.features

import com.teltetec.gesa.GeSA
import com.teltetec.gesa.util.MovingWindow
import com.teltetec.utilitylibrary.SensorSample
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Jump Detection
 * This class detects jumps using rear or front accelerometer data.
 */
class JumpDetection(private val useFrontAccelerometer: Boolean = false) : IGesaFeature<Boolean> {
    companion object {
        /**
         * Minimum Threshold for the acceleration magnitude to detect a jump.
         */
        const val MIN_THRESHOLD = 12f

        /**
         * Maximum Threshold for the acceleration magnitude to detect a jump.
         */
        const val MAX_THRESHOLD = 20f

        private const val COOLDOWN_TIME_IN_SAMPLES = 50 //0.5 seconds at 100 Hz
        private const val WINDOW_SIZE = 8
    }

    private var featureJob: Job? = null
    private var sampleCounter: Int = 0

    private val scope = CoroutineScope(Dispatchers.IO)
    private val mutex = Mutex()
    private val _featureFlow = MutableStateFlow(false)
    override val featureFlow: StateFlow<Boolean> = _featureFlow
    override var isRunning = MutableStateFlow(false)

    private val accMagnitudes = MovingWindow<Float>(WINDOW_SIZE)
    /**
     * Starting at -100 lets detection begin at once: abs(0 - (-100)) = 100, which is not below the
     * 50-sample cooldown.
     */
    private var lastJumpCounter: Int = -100

    private val VALID_THRESHOLD = MIN_THRESHOLD..MAX_THRESHOLD

    private var threshold: Float = 16f

    override fun start() {
        // Cancels any earlier collector so a repeated start() never leaves two jobs running.
        stopAndReset()

        isRunning.value = true
        featureJob = scope.launch {
            GeSA.sensorData.collect { sample ->
                if (GeSA.isTouching(sample)) return@collect // Ignore data while touching the tablet

                // StateFlow drops equal consecutive values, so collectors only see changes between
                // false and true.
                _featureFlow.emit(analyze(sample))
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    fun updateThreshold(newThreshold: Float) {
        //throw if new threshold is not within range
        require(newThreshold in VALID_THRESHOLD) { "Threshold must be between $MIN_THRESHOLD and $MAX_THRESHOLD" }
        threshold = newThreshold
    }

    /**
     * The threshold and the last featureFlow value are kept.
     */
    override fun stopAndReset() {
        featureJob?.cancel()
        accMagnitudes.clear()

        //Reset the counters
        lastJumpCounter = -100
        sampleCounter = 0
        isRunning.value = false
    }

    private suspend fun analyze(sample: SensorSample): Boolean {
        return withContext(Dispatchers.Default) {
            val accMagnitude = if (useFrontAccelerometer)
                // Front mode requires front X and Z values. A null value throws and ends
                // collection.
                sqrt((sample.accFrontX!!.pow(2) + sample.accFrontZ!!.pow(2)))
            else
                sqrt((sample.accRearX.pow(2) + sample.accRearZ.pow(2)))

            mutex.withLock {
                accMagnitudes.add(accMagnitude)

                //if at least COOLDOWN_TIME_IN_SAMPLES passed since the last jump was detected, analyze the current window for a jump
                sampleCounter = sample.counter.toInt() and 0xFFFF
                // Example: a jump at counter 1000 blocks detection until counter 1050.
                if (abs(sampleCounter - lastJumpCounter) < COOLDOWN_TIME_IN_SAMPLES) return@withLock false

                if (accMagnitudes.getList().average() >= threshold) {
                    lastJumpCounter = sampleCounter
                    return@withLock true
                }
                false
            }
        }
    }
}
