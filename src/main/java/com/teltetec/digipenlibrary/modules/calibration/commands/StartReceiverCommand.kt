/*
 * Collects up to GYRO_SAMPLES sensor samples in a global receiver job, sums them into the gyro
 * calibration data, and publishes progress as a fraction from 0 to 1. Each sample is first checked
 * for movement by comparing its acceleration magnitude with gravity. A moving sample resets the
 * sample counter, stops the job and makes runCommand restart the whole collection. Once the
 * counter has reached GYRO_SAMPLES, a STARTED calibration switches to CALCULATING.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Gyro
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Gyro.SampleCounter
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Gyro.Sensor
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Jobs
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Progress
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.State
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationState
import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import com.teltetec.utilitylibrary.SensorSample
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.take
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class StartReceiverCommand() : BaseCommand(Long.MAX_VALUE) {

    companion object {
        // gyro
        const val GYRO_SAMPLES = 1000

        // acceleration
        const val ACC_MAX_RANGE = 32768
        const val ACC_MAX_SI = 19.62

        const val GRAVITY_ACCELERATION = 9.81

        const val MOVING_THRESHOLD = 0.3924
    }

    override suspend fun runCommand(): Result<Unit> {
        try {
            var successfulCollection = true
            // take ends the flow after GYRO_SAMPLES items, so the collect below finishes on its
            // own if no movement is seen.
            val flow = StreamRepository.SensorSamples.observe().take(GYRO_SAMPLES)

            Jobs.Receiver.set(launchGlobal {
                flow.collect { sensorData ->
                    val state = State.get()
                    val sampleCount = SampleCounter.get()
                    // check for movement before every sample
                    if (isMoving(sensorData)) {
                        SampleCounter.reset()
                        // cancel stops the enclosing coroutine scope, which ends collection; the
                        // flag tells the awaiting code to retry.
                        cancel()
                        successfulCollection = false
                        return@collect
                    }

                    // first sample
                    if (sampleCount == 0) {
                        // Sensor state is cleared at the start of each pass, including after a
                        // movement has set the counter back to 0.
                        Sensor.reset()
                    }

                    // fewer than GYRO_SAMPLES collected
                    if (sampleCount < GYRO_SAMPLES) {
                        Gyro.sumUp(sensorData)
                    }
                    // GYRO_SAMPLES reached
                    else if (state == CalibrationState.STARTED) {
                        State.set(CalibrationState.CALCULATING)
                    }

                    Progress.set(calculateProgress())
                }
            })

            Jobs.Receiver.await()

            // movement detected: restart the collection
            if (successfulCollection.not()) {
                Jobs.Receiver.cancelIfRunning()
                // The recursive call repeats the collection until one pass completes without
                // movement.
                return runCommand()
            }
            return success()
        } catch (e: Exception) {
            return fail("StartReceiverCommand failed with: ${e.message}")
        }
    }

    private fun isMoving(sensorData: SensorSample): Boolean {
        /*
        sqrt(x2 + y2 + z2) ~= 9.81
         */

        // Convert values back to SI units
        val aX = ((sensorData.accRearX / ACC_MAX_RANGE) * ACC_MAX_SI)
        val aY = ((sensorData.accRearY / ACC_MAX_RANGE) * ACC_MAX_SI)
        val aZ = ((sensorData.accRearZ / ACC_MAX_RANGE) * ACC_MAX_SI)

        // Calculate error
        val magnitude = sqrt(aX.pow(2) + aY.pow(2) + aZ.pow(2))
        val error = abs(magnitude - GRAVITY_ACCELERATION)

        // MOVING_THRESHOLD is 4% of 9.81. A magnitude of 10.3 gives an error of 0.49, which counts
        // as moving, while 9.6 gives 0.21, which does not.
        return error > MOVING_THRESHOLD
    }

    /**
     * For example, a counter of 250 gives 0.25.
     */
    private fun calculateProgress(): Float = SampleCounter.get() / GYRO_SAMPLES.toFloat()
}
