package com.teltetec.digipenlibrary.modules.stream

import com.teltetec.digipenlibrary.modules.command.dtos.SamplingRate
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationType

/**
 * Data class to hold the configuration for the manager.
 *
 * @property samplingRate The rate at which sensor data is sampled. Default is [SamplingRate.SR_100HZ].
 * @property testMode Indicates whether the manager is running in test mode. Default is false.
 * @property scaled Specifies whether scaling is enabled. Default is false.
 * @property calibrationType The type of calibration used by the manager. Default is [CalibrationType.THRESHOLD].
 */
data class StreamConfiguration(
    val samplingRate: SamplingRate = SamplingRate.SR_100HZ,
    val testMode: Boolean = false,
    val scaled: Boolean = false,
    val calibrationType: CalibrationType = CalibrationType.THRESHOLD,
)
