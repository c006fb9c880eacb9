package com.teltetec.digipenlibrary.modules.stream.signalProcessing

import kotlin.collections.ArrayDeque
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Calculates variance of a signal with outlier rejection (trimming).
 *
 * This class maintains a sliding window of samples and calculates the
 * variance after trimming outliers from both ends of the sorted distribution.
 *
 * @param windowSize The number of samples in the analysis window.
 * @param trimFraction The fraction of samples to trim from each end (e.g., 0.05 = 5% each end).
 */
class VarianceCalculation(
  private val windowSize: Int,
  private val trimFraction: Double = 0.05
) {
  private val buffer = ArrayDeque<Float>(windowSize)

  fun addSample(value: Float) {
    buffer.add(value)
    // Keeps at most windowSize samples by dropping the oldest, so the window slides one sample per
    // call.
    if (buffer.size > windowSize) buffer.removeFirst()
  }

  fun variance(): Float {
    // A window that is not yet full reads as zero variance, that is, as perfectly still.
    if (buffer.size < windowSize) return 0f

    val sorted = buffer.sorted()

    // Example: windowSize 20 and trimFraction 0.05 give trim 1, dropping the single smallest and
    // single largest sample.
    val trim = (windowSize * trimFraction).roundToInt()
    val trimmed = sorted.subList(trim, sorted.size - trim)

    val mean = trimmed.average().toFloat()
    return trimmed.fold(0f) { acc, v -> acc + (v - mean).pow(2) } / trimmed.size
  }

  fun reset() {
    buffer.clear()
  }
}
