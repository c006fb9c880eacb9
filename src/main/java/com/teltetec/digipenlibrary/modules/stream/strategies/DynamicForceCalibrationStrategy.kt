package com.teltetec.digipenlibrary.modules.stream.strategies

import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationStrategy
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.AngleAnalyzer
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.FlankAnalyzer
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.IirFilter
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.VarianceAnalyzer
import com.teltetec.digipenlibrary.modules.stream.signalProcessing.butterworthLowpass
import com.teltetec.utilitylibrary.SensorSample

import kotlin.collections.ArrayDeque

/**
 * Dynamic calibration strategy.
 *
 * This strategy automatically detects stable periods (low variance) and recalibrates
 * the baseline, which is subtracted from the forceTip value of all following samples.
 * Each calibration is signalled through a calibration event.
 *
 * @param windowSize Number of samples for flank and angle analysis.
 * @param postStableSampleCount Number of samples after stability to wait before auto-calibrating.
 * @param samplingRate Sampling rate in Hz.
 * @param lowVarianceThreshold Threshold for detecting low variance (stable state).
 * @param risingSlopeThreshold Slope threshold for detecting rising flanks.
 * @param sinkingSlopeThreshold Slope threshold for detecting sinking flanks.
 * @param butterworthOrder Order of the Butterworth lowpass filter.
 * @param butterworthCutoff Cutoff frequency in Hz.
 * @param angleThreshold Threshold passed to the angle analyzer.
 * @param calibrationThreshold Maximum force above baseline for a low-variance calibration.
 */
class DynamicForceCalibrationStrategy(
  windowSize: Int,
  private val postStableSampleCount: Int,
  samplingRate: Int,
  private val lowVarianceThreshold: Float = 0.2f,
  risingSlopeThreshold: Float = 5.0f,
  sinkingSlopeThreshold: Float = -5.0f,
  butterworthOrder: Int = 2,
  butterworthCutoff: Double = 6.0,
  angleThreshold: Float = 35.0f,
  private val calibrationThreshold: Float = 45.0f
) : CalibrationStrategy {

  /**
   * 0 means no baseline yet, so the next calibrate call takes the truncated raw force as the
   * baseline.
   */
  private var forceTipOffset = 0
  private var postSinkStableBuffer: ArrayDeque<Float>? = null

  // Analyzers for different aspects of signal processing
  private val varianceAnalyzer = VarianceAnalyzer(postStableSampleCount)
  private val flankAnalyzer = FlankAnalyzer(
    windowSize = windowSize,
    risingSlopeThreshold = risingSlopeThreshold,
    sinkingSlopeThreshold = sinkingSlopeThreshold,
    localVarThreshold = lowVarianceThreshold
  )
  /**
   * b and a come from two calls to the same lowpass design with identical arguments.
   */
  private val iirFilter = IirFilter(
    b = butterworthLowpass(butterworthOrder, butterworthCutoff, samplingRate.toDouble()).b,
    a = butterworthLowpass(butterworthOrder, butterworthCutoff, samplingRate.toDouble()).a
  )
  private val angleAnalyzer = AngleAnalyzer(windowSize, angleThreshold)

  /**
   * Emits false first on every sample, so a true emitted later in the same call marks only this
   * sample as calibrated.
   */
  override fun calibrate(raw: SensorSample): SensorSample {
    // Reset calibration event signal for this sample
    StreamRepository.CalibrationsEvent.emit(false)

    val filteredForce = iirFilter.process(raw.forceTip.toDouble()).toFloat()

    // The variance check runs on this angle analyzer output, not on the force itself.
    val currentRMS = angleAnalyzer.analyze(raw, filteredForce)

    // Initialize baseline on first sample
    if (forceTipOffset == 0) {
      // toInt truncates toward zero, e.g. 12.9 becomes a baseline of 12.
      forceTipOffset = raw.forceTip.toInt()
    }

    // Add angle analyzer output to variance analyzer
    varianceAnalyzer.addSample(currentRMS)

    // Emit diagnostic values
    StreamRepository.Variance.emit(varianceAnalyzer.currentVariance())
    StreamRepository.RollingVariance.emit(varianceAnalyzer.medianVariance())
    StreamRepository.RawPressure.emit(raw.forceTip)

    // Call both calibration methods
    calibrateOnLowVariance(raw, filteredForce)

    // Runs after the low-variance check, so a flank calibration on the same sample overwrites that
    // baseline, and both may emit true.
    calibrateOnSinkingStableFlank(raw, filteredForce, flankAnalyzer)


    // Return calibrated sample (force above baseline)
    return raw.copy(forceTip = (raw.forceTip - forceTipOffset).coerceAtLeast(0f))
  }

  /**
   * Clearing the baseline to 0 makes the next sample re-initialize it from raw force.
   */
  override fun reset() {
    forceTipOffset = 0
    postSinkStableBuffer = null
    iirFilter.reset()
    varianceAnalyzer.reset()
    flankAnalyzer.reset()
  }

  /**
   * Auto-calibrate when the median variance is low and the force is close to the baseline.
   * This detects when the sensor goes still and recalibrates the baseline.
   */
  private fun calibrateOnLowVariance(raw: SensorSample, filteredForce: Float) {
    // Example: baseline 100 and calibrationThreshold 45 allow recalibration at raw 140 but not at
    // 150. Readings below the baseline also pass, and a reading exactly at the baseline does not.
    if (
      varianceAnalyzer.medianVariance() <= lowVarianceThreshold &&
      raw.forceTip - forceTipOffset != 0f &&
      raw.forceTip - forceTipOffset < calibrationThreshold
    ) {
      println("Calibrating on low variance: ${varianceAnalyzer.medianVariance()}")
      // The new baseline is the truncated filtered force, not the raw sample.
      forceTipOffset = filteredForce.toInt()

      // Signal calibration after baseline update
      StreamRepository.CalibrationsEvent.emit(true)
    }
  }

  /**
   * Auto-calibrate when signal shows a stable sinking flank.
   * After a sinking stable flank, samples are collected and the baseline is
   * recalibrated once enough samples arrived without a new rising flank.
   */
  private fun calibrateOnSinkingStableFlank(raw: SensorSample, filteredForce: Float, flankAnalyzer: FlankAnalyzer) {
    // A new SinkingStable replaces any partly filled buffer, so counting restarts from zero.
    when (flankAnalyzer.addSample(filteredForce)) {
      is FlankAnalyzer.Event.SinkingStable -> {
        // Start buffering samples after detecting sinking stable flank
        postSinkStableBuffer = ArrayDeque(postStableSampleCount)
      }
      is FlankAnalyzer.Event.RisingStarted -> {
        // Cancel buffering if rising starts again (not a stable sinking flank)
        postSinkStableBuffer = null
      }
      is FlankAnalyzer.Event.None -> {
        // Still in stable state, continue collecting samples
        val buffer = postSinkStableBuffer
        if (buffer != null) {
          // Only the buffer size matters here: calibration happens after postStableSampleCount
          // quiet samples.
          buffer.addLast(raw.forceTip)
          // If the buffer is full, calibrate
          if (buffer.size >= postStableSampleCount) {
            println("Calibrating on sinking stable flank")

            // Signal calibration
            StreamRepository.CalibrationsEvent.emit(true)

            // Dropping the buffer makes one sinking flank calibrate at most once.
            forceTipOffset = filteredForce.toInt()
            postSinkStableBuffer = null
          }
        }
      }
      else -> {}
    }
  }
}
