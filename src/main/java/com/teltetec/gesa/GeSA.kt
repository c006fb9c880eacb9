package com.teltetec.gesa

import com.teltetec.utilitylibrary.SensorSample
import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class GeSA(
    sensorData: SharedFlow<SensorSample>?,
    forceTipThreshold: Float = GeSA.forceTipThreshold,
) {
    companion object {
        /**
         * The sampling rate of the published data in Hz.
         */
        const val SAMPLING_RATE = 100

        /**
         * The threshold for the tip force sensor that decides whether the tablet is really touched or not.
         */
        private var forceTipThreshold = 0f

        private val _sensorData = MutableSharedFlow<SensorSample>(replay = 0)
        internal var sensorData: SharedFlow<SensorSample> = _sensorData

        internal fun isTouching(sensorSample: SensorSample): Boolean {
            // With the default threshold of 0f, every sample whose forceTip is above 0 counts as
            // touching.
            return sensorSample.forceTip > forceTipThreshold
        }
    }

    init {
        if (sensorData != null) {
            // All features read the companion flow and threshold, so the most recently constructed
            // GeSA wins for every feature.
            GeSA.sensorData = sensorData
        } else {
            Napier.w { "Warning: Using GeSA in ios InterOp Mode. Use addSampleIOS()." }
        }

        GeSA.forceTipThreshold = forceTipThreshold
    }

    fun initializeLogger() {
        Napier.base(DebugAntilog())
    }

    @Deprecated("Only for direct iOS usage, might be deleted in the future.")
    suspend fun addSampleIOS(sample: SensorSample) {
        // Samples only reach features if the constructor got null. With replay 0 and no collector,
        // the sample is dropped.
        _sensorData.emit(sample)
    }
}
