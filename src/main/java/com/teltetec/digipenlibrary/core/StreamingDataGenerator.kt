package com.teltetec.digipenlibrary.core

import com.teltetec.digipenlibrary.core.extensions.toBytes
import com.teltetec.digipenlibrary.modules.command.dtos.SamplingRate
import com.teltetec.utilitylibrary.SensorSample
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.datetime.Clock

/**
 * Simulates device sensor streaming with configurable pressure cycles.
 *
 * Provides fake sensor data with a pressure cycling pattern that repeats every 21 seconds.
 * Can be used to test sensor data streaming functionality without a physical device.
 *
 * **Pressure Cycle:**
 * - Default cycle is 21 seconds total: 2s at 780, 3s at 1400, 1s at 900, 15s at 900
 * - An override value replaces the cycle value until its expiry time
 *
 * **Features:**
 * - Emits encoded sensor samples as byte arrays at the configured sampling rate
 * - Simulates accelerometer and gyroscope with random values
 * - Pressure values follow the configured cycle or the override
 * - Automatically wraps counter values at UShort.MAX_VALUE
 *
 * @property samplingRate The sample emission frequency (default: 100Hz)
 */
internal class StreamingDataGenerator(
    private val samplingRate: SamplingRate = SamplingRate.SR_100HZ,
) {
    // ---------------------- Streaming ---------------------- //

    // Internal
    private val _sensorSamples = MutableSharedFlow<ByteArray>()
    /**
     * Wraps after 65535: the sum is a UInt of 65536, which toUShort turns into 0.
     */
    private var counter: UShort = 0U
    private var streamingJob: Job? = null

    // Public
    /** Flow of sensor data samples emitted at the configured sampling rate */
    val sensorSamples: SharedFlow<ByteArray> = _sensorSamples


    // ---------------------- Pressure cycle ---------------------- //

    // Internal state
    private var startTimeMs: Long = 0L
    @Volatile private var overrideValue: Int? = null
    /**
     * Epoch milliseconds; the override stays in force while the current time is at or before this
     * value.
     */
    @Volatile private var overrideExpiryMs: Long = 0L
    private var cycle: List<PressureStep> = emptyList()
    private var cycleWindows: List<Pair<Long, PressureStep>> = emptyList() // (startOffset, step)
    private var cyclePeriodMs: Long = 0


    /**
     * Sets a new pressure cycle pattern.
     *
     * The cycle defines a sequence of pressure values that repeat at regular intervals.
     * Each step specifies a target pressure value and how long to maintain it.
     *
     * @param steps List of pressure steps in the cycle
     * @throws IllegalArgumentException if steps list is empty
     */
    private fun setPressureCycle(steps: List<PressureStep>) {
        // Checked before any field is assigned, so a rejected list leaves the previous cycle in
        // place.
        require(steps.isNotEmpty()) { "Cycle must have at least one step." }
        cycle = steps
        // compute windows + period
        var t = 0L
        // Default cycle gives windows (0, 780), (2000, 1400), (5000, 900) and (6000, 900).
        cycleWindows = steps.map { step ->
            val start = t
            t += step.duration.inWholeMilliseconds
            start to step
        }
        // Total of all step durations, 21000 ms for the default cycle.
        cyclePeriodMs = t
    }

    /**
     * Placed after the property initializers, which would otherwise reset the computed windows to
     * empty lists.
     */
    init {
        // Apply default 21s cycle:
        setPressureCycle(
            listOf(
                PressureStep(780, 2.seconds),
                PressureStep(1400, 3.seconds),
                PressureStep(900, 1.seconds),
                PressureStep(900, 15.seconds),
            )
        )
    }

    /**
     * Generates a random integer within the specified range (inclusive).
     *
     * @param min Minimum value (inclusive)
     * @param max Maximum value (inclusive)
     * @return Random integer between min and max
     */
    private fun randomInt(min: Int, max: Int): Int {
        // The upper bound of nextInt is exclusive, so +1 makes max reachable.
        return Random.nextInt(min, max + 1)
    }


    /**
     * Starts streaming simulated sensor samples at the configured sampling rate.
     *
     * Emits encoded samples with:
     * - Incrementing counter (wrapping at UShort.MAX_VALUE)
     * - Random accelerometer values
     * - Random gyroscope values
     * - Pressure values following the configured cycle or the override
     *
     * The streaming continues until [stopStreamingSensorSamples] is called.
     */
    fun startStreamingSensorSamples(): Unit {
        // Runs on Dispatchers.IO in its own scope; the handle is kept so stop can cancel it.
        streamingJob?.cancel()
        streamingJob = launchGlobal {
            delay(40) // emit after 40ms
            // Taken after the initial delay, so offset 0 of the cycle matches the first emitted
            // sample.
            startTimeMs = Clock.System.now().toEpochMilliseconds()
            // 1 s divided by the rate, e.g. 10 ms at 100 Hz.
            val periodMs = 1.seconds / samplingRate.getInteger()

            while (currentCoroutineContext().isActive) {
                val now = Clock.System.now()
                val nowMs = now.toEpochMilliseconds()

                val ax = randomInt(10667, 11842)
                val ay = randomInt(11600, 12200)
                val az = randomInt(0, 5)
                val gx = randomInt(-70, 86)
                val gy = randomInt(-165, 246)
                val gz = randomInt(-246, 56)

                // Past the expiry the cycle takes over again even though overrideValue is still
                // set.
                val p = if (overrideValue != null && nowMs <= overrideExpiryMs) {
                    overrideValue!!
                } else {
                    // Example: 23500 ms after start gives offset 2500, which lies in [2000, 5000),
                    // so the pressure is 1400.
                    val t = nowMs - startTimeMs
                    val offset = floorMod(t, cyclePeriodMs)
                    // find active step via windows
                    val step = cycleWindows.first { (start, _) ->
                        offset >= start && offset < start + cycle.find { s ->
                            s == cycleWindows.first { it.first == start }.second
                        }!!.duration.inWholeMilliseconds
                    }.second
                    step.value
                }

                val sample = SensorSample(
                    nowMs,
                    Float.NaN,
                    Float.NaN,
                    Float.NaN,
                    ax.toFloat(),
                    ay.toFloat(),
                    az.toFloat(),
                    gx.toFloat(),
                    gy.toFloat(),
                    gz.toFloat(),
                    Float.NaN,
                    Float.NaN,
                    Float.NaN,
                    p.toFloat(),
                    Float.NaN,
                    counter,
                    false,
                )

                counter = (counter + 1u).toUShort()
                // Concatenate counter, motion values and pressure into one payload
                val bytesConcatenated = (sample.counter.toShort().toBytes() + ax.toShort().toBytes() + ay.toShort().toBytes() + az.toShort().toBytes() + gx.toShort().toBytes() + gy.toShort().toBytes() + gz.toShort().toBytes() + p.toShort().toBytes())

                // With the default MutableSharedFlow there is no buffer: emit waits for all
                // current subscribers, and drops the sample when none exist.
                _sensorSamples.emit(bytesConcatenated)
                // This waits after each emit, so the real interval is periodMs plus the time spent
                // building and emitting a sample.
                delay(periodMs)
            }
        }
    }

    /**
     * Stops streaming simulated sensor samples.
     */
    fun stopStreamingSensorSamples() {
        // Cancellation takes effect at the next delay or emit, or at the isActive check.
        streamingJob?.cancel()
    }

    /**
     * Floor modulo operation that always returns a non-negative result.
     *
     * @param x Dividend
     * @param y Divisor
     * @return Non-negative remainder of x / y
     */
    private fun floorMod(x: Long, y: Long): Long { val r = x % y; return if (r < 0) r + y else r }
}
