package com.teltetec.digipenlibrary.modules.stream.strategies

import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationStrategy
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.FlankAnalyzer
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.IirFilter
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.VarianceAnalyzer
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.butterworthLowpass
import com.teltetec.utilitylibrary.SensorSample

import kotlin.collections.ArrayDeque

/**
 * Threshold-based calibration strategy with automatic baseline adjustment.
 *
 * This strategy analyzes the incoming signal and automatically adjusts the
 * baseline offset when it detects a calm or resting phase.
 *
 * @param windowSize Number of samples for flank analysis.
 * @param postStableSampleCount Number of samples for variance calculation.
 * @param samplingRate Sampling rate in Hz.
 * @param lowVarianceThreshold Threshold for detecting calm/resting state.
 * @param idleThreshold Threshold for idle state detection.
 * @param risingSlopeThreshold Slope threshold for rising flanks.
 * @param sinkingSlopeThreshold Slope threshold for sinking flanks.
 * @param butterworthOrder Order of the Butterworth lowpass filter.
 * @param butterworthCutoff Cutoff frequency in Hz.
 */
class ThresholdCalibrationStrategy(
  windowSize: Int,
  postStableSampleCount: Int,
  samplingRate: Int,
  private val lowVarianceThreshold: Float = 0.1f,
  private val idleThreshold: Float = 35f,
  risingSlopeThreshold: Float = 5.0f,
  sinkingSlopeThreshold: Float = -5.0f,
  butterworthOrder: Int = 2,
  butterworthCutoff: Double = 6.0,
) : CalibrationStrategy {

  companion object {
    /**
     * Maximum force above baseline at which a stable sinking flank resets the baseline.
     */
    const val STABLE_DIP_THRESHOLD = 150f
  }

  // Internal state
  private var forceTipOffset = 0
  private var postSinkStableBuffer: ArrayDeque<Float>? = null
  private val varianceAnalyzer = VarianceAnalyzer(postStableSampleCount)
  /**
   * Uses a fixed low-variance threshold of 0.06, independent of lowVarianceThreshold.
   */
  private val flankAnalyzer = FlankAnalyzer(
    windowSize = windowSize,
    risingSlopeThreshold = risingSlopeThreshold,
    sinkingSlopeThreshold = sinkingSlopeThreshold,
    localVarThreshold = 0.06f
  )
  private val iirFilter = IirFilter(
    b = butterworthLowpass(butterworthOrder, butterworthCutoff, samplingRate.toDouble()).b,
    a = butterworthLowpass(butterworthOrder, butterworthCutoff, samplingRate.toDouble()).a
  )

  /**
   * Only false is emitted here. While the variance window fills, currentVariance is 0, so the calm
   * check then resets the baseline whenever filtered force is within idleThreshold.
   */
  override fun calibrate(raw: SensorSample): SensorSample {
    // Reset calibration event signal for this sample
    StreamRepository.CalibrationsEvent.emit(false)

    // Initialize baseline on first sample
    if (forceTipOffset == 0) {
      // 0 means no baseline yet; toInt truncates toward zero.
      forceTipOffset = raw.forceTip.toInt()
    }

    // Apply IIR filter to the signal
    val filteredForce = iirFilter.process(raw.forceTip.toDouble()).toFloat()

    // === Step 1: Add filtered force to variance analyzer ===
    varianceAnalyzer.addSample(filteredForce)

    // === Step 2: Detect calm phase based on low variance + low signal ===
    if (
      varianceAnalyzer.currentVariance() <= lowVarianceThreshold &&
      filteredForce - forceTipOffset < idleThreshold
    ) {
      // Signal is in calm/idle state - reset baseline
      forceTipOffset = raw.forceTip.toInt()
    }

    // === Step 3: Also detect sinking flanks as backup ===
    if (flankAnalyzer.addSample(filteredForce) is FlankAnalyzer.Event.SinkingStable) {
      // Unlike the calm check, which compares filtered force, this bound uses raw force. Example:
      // baseline 100 resets at raw 250 but not at 251.
      if (raw.forceTip - forceTipOffset <= STABLE_DIP_THRESHOLD) {
        // Runs after the calm check, so both may set the baseline on the same sample, and this one
        // wins.
        forceTipOffset = raw.forceTip.toInt()
      }
    }

    // Return calibrated sample (force above baseline)
    return raw.copy(forceTip = (raw.forceTip - forceTipOffset).coerceAtLeast(0f))
  }

  /**
   * Clearing the baseline to 0 makes the next sample re-initialize it.
   */
  override fun reset() {
    forceTipOffset = 0
    postSinkStableBuffer = null
    iirFilter.reset()
    varianceAnalyzer.reset()
    flankAnalyzer.reset()
  }
}
