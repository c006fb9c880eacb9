package com.teltetec.digipenlibrary.modules.stream.signalProcessing

/**
 * High-level variance analyzer.
 *
 * Wraps [VarianceCalculation] and [RollingVariance] to provide
 * a single interface for adding samples and getting variance info.
 *
 * @param windowSize Number of samples in the variance calculation window.
 * @param trimFraction Fraction of samples to trim from each end (0.0-0.5).
 * @param historySize Number of variance values to keep for rolling median.
 */
class VarianceAnalyzer(
  windowSize: Int,
  trimFraction: Double = 0.05,
  historySize: Int = 6
) {
  /**
   * Runs before the calculator and rolling history below are built, so invalid arguments fail
   * before any state exists.
   */
  init {
    require(windowSize > 0) { "windowSize must be positive" }
    require(trimFraction in 0.0..0.5) { "trimFraction must be between 0.0 and 0.5" }
    require(historySize > 0) { "historySize must be positive" }
  }

  private val calculator = VarianceCalculation(windowSize, trimFraction)
  private val rolling = RollingVariance(historySize)

  /**
   * Add a sample and return the current variance.
   */
  fun addSample(value: Float): Float {
    calculator.addSample(value)
    val v = calculator.variance()
    // Every result enters the rolling history, including the 0 reported while the window is still
    // filling.
    rolling.addVariance(v)
    return v
  }

  /**
   * Get current variance without adding a new sample.
   */
  fun currentVariance(): Float = calculator.variance()

  /**
   * Get rolling median variance.
   */
  fun medianVariance(): Float = rolling.median()

  /**
   * Reset all state.
   */
  fun reset() {
    calculator.reset()
    rolling.reset()
  }
}
