/*
 * Detects steep rising or falling edges in a stream of values and reports when the signal settles
 * afterwards. While idle, addSample compares each value with the previous one, and a jump beyond a
 * slope threshold opens a flank and starts a buffer. While a flank is open, values fill a window
 * of windowSize. Once the window is full and its variance falls below localVarThreshold, the
 * matching Stable event fires and the detector returns to idle. reset clears the flank, the
 * previous sample and the buffer together.
 */
package com.teltetec.digipenlibrary.modules.stream.signalProcessing

class FlankAnalyzer(
    private val windowSize: Int = 18,
    private val risingSlopeThreshold: Float = 5f,
    private val sinkingSlopeThreshold: Float = -5f,
    private val localVarThreshold: Float = 0.1f
) {
    enum class FlankType { NONE, RISING, SINKING }

    private var flank = FlankType.NONE
    private var prevSample: Float? = null
    private val localBuffer = ArrayDeque<Float>(windowSize)

    sealed class Event {
        data object RisingStarted : Event()
        data object RisingStable : Event()
        data object SinkingStarted : Event()
        data object SinkingStable : Event()
        data object None : Event()
    }

    /**
     * The first call only stores prevSample and returns None. Example with the defaults: 0 then 7
     * gives a delta of 7, which is above 5, so RisingStarted. Deltas are checked only while idle,
     * so no new flank can open during an open one.
     */
    fun addSample(x: Float): Event {
        prevSample?.let { prev ->
            if (flank == FlankType.NONE) {
                val delta = x - prev
                when {
                    delta > risingSlopeThreshold -> {
                        flank = FlankType.RISING
                        // The buffer starts with the edge sample itself, so windowSize - 1 further
                        // samples, 17 by default, are needed before stability can be judged.
                        localBuffer.clear()
                        localBuffer.addLast(x)
                        prevSample = x
                        return Event.RisingStarted
                    }

                    delta < sinkingSlopeThreshold -> {
                        flank = FlankType.SINKING
                        localBuffer.clear()
                        localBuffer.addLast(x)
                        prevSample = x
                        return Event.SinkingStarted
                    }
                }
            }
        }

        if (flank != FlankType.NONE) {
            localBuffer.addLast(x)
            if (localBuffer.size > windowSize) localBuffer.removeFirst()

            if (localBuffer.size == windowSize) {
                val mean = localBuffer.average().toFloat()
                // This is the population variance, divided by windowSize rather than windowSize -
                // 1.
                val variance = localBuffer.fold(0f) { acc, v ->
                    val d = v - mean
                    acc + d * d
                } / windowSize

                // A Stable return skips the update of prevSample, so the next delta is measured
                // from the sample before the settling one.
                if (variance < localVarThreshold) {
                    return when (flank) {
                        FlankType.RISING -> {
                            flank = FlankType.NONE
                            localBuffer.clear()
                            Event.RisingStable
                        }

                        FlankType.SINKING -> {
                            flank = FlankType.NONE
                            localBuffer.clear()
                            Event.SinkingStable
                        }

                        else -> Event.None
                    }
                }
            }
        }

        prevSample = x
        return Event.None
    }

    fun reset() {
        flank = FlankType.NONE
        prevSample = null
        localBuffer.clear()
    }
}
