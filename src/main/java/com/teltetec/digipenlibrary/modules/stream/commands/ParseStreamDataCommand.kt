/*
 * Runs a background pipeline that turns raw streaming Bluetooth notifications into calibrated,
 * optionally scaled sensor samples and publishes them to StreamRepository.SensorSamples.
 * runCommand reads the stream configuration, scaling factors and calibration bundle from the
 * repositories and builds a calibration strategy from the configured type. It then launches the
 * collection job and stores it in StreamRepository.Jobs.SensorSampleConversion, and undo cancels
 * that stored job to stop the pipeline.
 */
package com.teltetec.digipenlibrary.modules.stream.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.extensions.toSensorSample
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.digipenlibrary.modules.stream.StreamConfiguration
import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationStrategy
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationType
import com.teltetec.digipenlibrary.modules.stream.strategies.DynamicForceCalibrationStrategy
import com.teltetec.digipenlibrary.modules.stream.strategies.NoOpCalibrationStrategy
import com.teltetec.digipenlibrary.modules.stream.strategies.ThresholdCalibrationStrategy
import com.teltetec.utilitylibrary.SensorSample
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlin.math.roundToInt

class ParseStreamDataCommand : BaseUndoableCommand(
    timeout = Long.MAX_VALUE
) {

    override suspend fun runCommand(): Result<Unit> {
        // Fails without launching anything when the scaling factors or the calibration bundle are
        // missing, even if the configuration asks for no scaling.
        val deps = getStreamDependencies() ?: return fail("Stream dependencies not found")

        val (config, scalingFactors, calibrationBundle) = deps

    val calibrationStrategy = createCalibrationStrategy(config)

        // Returns success once the job is handed off, without waiting for any sample; the stored
        // job is what undo later cancels.
        StreamRepository.Jobs.SensorSampleConversion.set(launchGlobal {
            // Up to 30 notifications are buffered, and the producer suspends rather than dropping
            // them when the buffer is full. Each notification may yield several samples, which are
            // emitted in order before the next notification. Calibration runs on raw values,
            // before any scaling.
            BluetoothRepository.StreamingNotifications.observe()
                .buffer(capacity = 30, onBufferOverflow = BufferOverflow.SUSPEND)
                .flatMapConcat { it.toSensorSample(false).asFlow()  }
                .map { calibrationStrategy.calibrate(it) }
                .map { it.scaleIfNeeded(config, scalingFactors, calibrationBundle) }
                .collect {
                    StreamRepository.SensorSamples.emit(it)
                }
        })

        return success()
    }

    override suspend fun undo() {
        StreamRepository.Jobs.SensorSampleConversion.cancelIfRunning()
    }

    private fun getStreamDependencies(): Triple<StreamConfiguration, SensorScalingFactors, CalibrationBundle>? {
        val configuration = StreamRepository.Configuration.get()
        val scalingFactors = StreamRepository.ScalingFactors.get()
        val calibrationBundle = CalibrationRepository.Bundle.get()

        // The configuration is not null-checked here; only the other two values can make the
        // lookup fail.
        return if (scalingFactors != null && calibrationBundle != null) {
            Triple(configuration, scalingFactors, calibrationBundle)
        } else {
            null
        }
    }

    /**
     * One strategy instance is built per run and keeps its state across the whole stream.
     */
    private fun createCalibrationStrategy(config: StreamConfiguration): CalibrationStrategy {
        return when (config.calibrationType) {
            CalibrationType.DYNAMIC -> {
                // DYNAMIC and THRESHOLD get the same windows, which at 50 Hz are 9 and 6 samples.
                // reset() clears the strategy's state before the first sample.
                DynamicForceCalibrationStrategy(
                    windowSize = scaleWindow(baseCount = 18, samplingFreq = config.samplingRate.getInteger()),
                    postStableSampleCount = scaleWindow(baseCount = 12, samplingFreq = config.samplingRate.getInteger()),
                    samplingRate = config.samplingRate.getInteger()
                ).apply { reset() }
            }

            CalibrationType.THRESHOLD -> {
                ThresholdCalibrationStrategy(
                    windowSize = scaleWindow(baseCount = 18, samplingFreq = config.samplingRate.getInteger()),
                    postStableSampleCount = scaleWindow(baseCount = 12, samplingFreq = config.samplingRate.getInteger()),
                    samplingRate = config.samplingRate.getInteger()
                ).apply { reset() }

            }

            CalibrationType.NONE -> NoOpCalibrationStrategy()
        }
    }

    private fun SensorSample.scaleIfNeeded(
        config: StreamConfiguration,
        scalingFactors: SensorScalingFactors,
        calibrationBundle: CalibrationBundle
    ): SensorSample {
        // When scaling is off, the sample passes through untouched.
        return if (!config.scaled) {
            this
        } else {
            // The gyro axes have the bundle's bias subtracted before scaling, e.g. (105 - 5) *
            // 0.01 = 1.0. Acceleration and tip force are only multiplied, and all other fields are
            // copied unchanged.
            copy(
                accRearX = accRearX * scalingFactors.acc,
                accRearY = accRearY * scalingFactors.acc,
                accRearZ = accRearZ * scalingFactors.acc,
                gyroX = (gyroX - calibrationBundle.gyroscope.b[0]) * scalingFactors.gyro,
                gyroY = (gyroY - calibrationBundle.gyroscope.b[1]) * scalingFactors.gyro,
                gyroZ = (gyroZ - calibrationBundle.gyroscope.b[2]) * scalingFactors.gyro,
                forceTip = forceTip * scalingFactors.force
            )
        }
    }

    // Scales a window size defined for 100 Hz to the given sampling frequency
    private fun scaleWindow(baseCount: Int, samplingFreq: Int): Int {
        // For example, 18 at 33 Hz gives 5.94, which rounds to 6; dividing by 100.0 keeps the
        // fraction until rounding.
        return (baseCount * samplingFreq / 100.0).roundToInt()
    }
}
