/*
 * Holds shared calibration data as singleton objects: the current state and progress flows, the
 * running gyro sums and sample count, the bundle slot, and one job per calibration step.
 * Gyro.sumUp feeds the sums and count. Bundle.create reads them to derive averaged gyro offsets,
 * so samples must be summed before it is called. reset clears all of this for the next run.
 */
package com.teltetec.digipenlibrary.modules.calibration

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseStateFlow
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationState
import com.teltetec.digipenlibrary.modules.calibration.dtos.SensorCalibration
import com.teltetec.utilitylibrary.SensorSample

import kotlinx.datetime.Clock

internal object CalibrationRepository {

    /**
     * Resets the bundle, gyro sums and count, progress and state, and only then cancels the jobs
     * named in Jobs.cancelAll.
     */
    fun reset() {
        Bundle.reset()
        Gyro.reset()
        Progress.reset()
        State.reset()
        Jobs.cancelAll()
    }

    object State : BaseStateFlow<CalibrationState>(CalibrationState.STARTED)

    object Progress : BaseStateFlow<Float>(0f)

    object Gyro {
        /**
         * Adds the axes to the sums before counting the sample, so the counter matches the number
         * of samples summed.
         */
        fun sumUp(sample: SensorSample) {
            Sensor.sumUp(sample)
            SampleCounter.increment()
        }

        fun reset() {
            SampleCounter.reset()
            Sensor.reset()
        }

        object SampleCounter : BaseStateFlow<Int>(0) {
            fun increment() {
                set(get() + 1)
            }
        }

        object Sensor : BaseStateFlow<GyroSensorProgress>(
            GyroSensorProgress(
                gyroX = 0.0,
                gyroY = 0.0,
                gyroZ = 0.0
            )
        ) {
            /**
             * Reads the current sums and stores a new GyroSensorProgress with each axis increased
             * by the sample, replacing the previous value.
             */
            fun sumUp(sample: SensorSample) {
                val state = get()
                set(
                    GyroSensorProgress(
                        gyroX = state.gyroX + sample.gyroX,
                        gyroY = state.gyroY + sample.gyroY,
                        gyroZ = state.gyroZ + sample.gyroZ
                    )
                )
            }
        }
    }

    /**
     * Starts as null; create only builds and returns a bundle and does not store it here.
     */
    object Bundle : BaseStateFlow<CalibrationBundle?>(null) {

        private val defaultScalingMatrix = listOf(
            listOf(1f, 0f, 0f),  // [1, 0, 0]
            listOf(0f, 1f, 0f),  // [0, 1, 0]
            listOf(0f, 0f, 1f)   // [0, 0, 1]
        )

        private val defaultAccCalibration: SensorCalibration =
            SensorCalibration.newInstance(
                b = List(3) { 0f },            // [0, 0, 0]
                s = defaultScalingMatrix     // [[1, 0, 0], [0, 1, 0], [0, 0, 1]]
            )

        /**
         * Example: sums of 2.0, -4.0 and 6.0 over 4 samples give a gyro bias of 0.5, -1.0 and 1.5.
         * With no samples the bias stays 0 instead of becoming NaN from 0.0 / 0. The accelerometer
         * always gets zero bias and the identity scaling matrix. The date is the current time in
         * epoch milliseconds, stored as text.
         */
        fun create(version: String): CalibrationBundle {
            val gyroProgress = Gyro.Sensor.get()
            val sampleCount = Gyro.SampleCounter.get()

            // Average gyro offset over the collected samples
            val gyroOffset = floatArrayOf(
                if (sampleCount != 0) (gyroProgress.gyroX / sampleCount).toFloat() else 0f,
                if (sampleCount != 0) (gyroProgress.gyroY / sampleCount).toFloat() else 0f,
                if (sampleCount != 0) (gyroProgress.gyroZ / sampleCount).toFloat() else 0f
            )

            return CalibrationBundle(
                accelerometer = defaultAccCalibration,
                gyroscope = SensorCalibration.newInstance(
                    b = gyroOffset.toList(),
                    s = defaultScalingMatrix
                ),
                date = Clock.System.now().toEpochMilliseconds().toString(),
                version = version
            )
        }
    }

    /**
     * Groups one BaseJob object per calibration step, so reset can cancel them through a single
     * call.
     */
    object Jobs : BaseJobs() {

        object Receiver : BaseJob()
        object ForceCalibration : BaseJob()
        object CheckBundle : BaseJob()
        object Calibration : BaseJob()
        object SetCalibration : BaseJob()
        object GetCalibration : BaseJob()

        override val jobsList: List<BaseJob> = listOf(
            Receiver,
            ForceCalibration,
            Calibration,
            SetCalibration,
            GetCalibration,
            CheckBundle,
        )

        override fun cancelAll() {
            Receiver.cancelIfRunning()
            ForceCalibration.cancelIfRunning()
            SetCalibration.cancelIfRunning()
            GetCalibration.cancelIfRunning()
            CheckBundle.cancelIfRunning()
        }
    }
}
