/*
 * Holds stream state as singleton objects: stream jobs, the active configuration, flows of samples
 * and derived values, and optional scaling factors.
 */
package com.teltetec.digipenlibrary.modules.stream

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseSharedFlow
import com.teltetec.digipenlibrary.core.BaseStateFlow
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.utilitylibrary.SensorSample

object StreamRepository {
    /**
     * Configuration returns to a default StreamConfiguration: 100 Hz sampling, threshold
     * calibration, unscaled, not in test mode.
     */
    fun reset() {
        Jobs.cancelAll()
        ScalingFactors.set(null)
        Configuration.set(StreamConfiguration())
        SensorSamples.reset()
    }

    object Jobs : BaseJobs() {
        object StopStream : BaseJob()
        object SensorSampleConversion : BaseJob()

        override val jobsList: List<BaseJob> = listOf(SensorSampleConversion, StopStream)
    }

    object Configuration : BaseStateFlow<StreamConfiguration>(StreamConfiguration())
    object SensorSamples : BaseSharedFlow<SensorSample>()
    /**
     * Unlike SensorSamples, these flows are given an initial value.
     */
    object Variance : BaseSharedFlow<Float>(0.0f)
    object RollingVariance : BaseSharedFlow<Float>(0.0f)
    object CalibrationsEvent : BaseSharedFlow<Boolean>(false)
    object RawPressure : BaseSharedFlow<Float>(0.0f)
    /**
     * Holds null until factors are set, and reset puts it back to null.
     */
    object ScalingFactors : BaseStateFlow<SensorScalingFactors?>(null)
}
