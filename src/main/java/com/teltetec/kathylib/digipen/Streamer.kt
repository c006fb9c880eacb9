package com.teltetec.kathylib.digipen

import com.teltetec.kathylib.ServiceLocator
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

/**
 * Helps with actually streaming data
 */
internal class Streamer {

    private val scope = CoroutineScope(Dispatchers.Default)

    private var penDownObserverJob: Job? = null
    private var fileWriterJob: Job? = null
    private var writeToCsvFile: Boolean = true

    /**
     * Milliseconds since the epoch, as decimal digits.
     */
    internal var tempSensorDataFilename = ""
    internal val fileMutex = Mutex()

    /**
     * Starts the stream in the background so the caller is not blocked
     */
    internal fun startStream(writeToCsvFile: Boolean) {

        this.writeToCsvFile = writeToCsvFile

        // we need to create a new filename for the temp sensor data file
        tempSensorDataFilename = Clock.System.now()
            .toEpochMilliseconds().toString()

        // reset the pen down observer and stop its job from before
        val previousPenDownObserverJob = penDownObserverJob
        previousPenDownObserverJob?.cancel()

        // feed the tip force of the new samples to the pen down observer
        penDownObserverJob = scope.launch {
            previousPenDownObserverJob?.join()
            PenDownObserver.reset()
            ServiceLocator.digipenInternal.sensorSamples.collect {
                PenDownObserver.onNewSample(it.forceTip)
            }
        }

        // if currently streaming, stop the writer job from before
        fileWriterJob?.cancel()

        // write all the new sensor data samples to the csv file
        if (writeToCsvFile) {
            fileWriterJob = scope.launch {
                ServiceLocator.digipenInternal.sensorSamples.collect { sample ->
                    fileMutex.withLock {
                        ServiceLocator.sensorDataStorage.appendSensorData(tempSensorDataFilename, sample)
                    }
                }
            }
        }

        // start the actual stream
        scope.launch {
            try {
                ServiceLocator.digipenInternal.startStream()
            } catch (e: Exception) {
                // A failed start is only logged; the collectors launched above stay active until
                // stopStream or the next startStream.
                Napier.e("Error starting stream: ${e.message}")
            }
        }

    }

    /**
     * Stops the stream in the background so the caller is not blocked
     */
    internal fun stopStream() {
        scope.launch {
            try {
                ServiceLocator.digipenInternal.stopStream()
            } catch (e: Exception) {
                Napier.e("Error stopping stream: ${e.message}")
            }
        }
        // The collectors are cancelled at once, while the device stop runs later on its own
        // coroutine.
        penDownObserverJob?.cancel()
        fileWriterJob?.cancel()
    }

    /**
     * Renames the sensor data file to the given name. If the given name is null, we switch to a new timestamp based temporary filename.
     */
    internal suspend fun renameSensorDataFile(recId: Long?) {

        // if we did not write to a file while streaming, we do not need to do anything
        if (!writeToCsvFile) {
            // The flag comes from the most recent startStream call.
            Napier.i { "Not renaming the sensor data file because we did not write to a file." }
            return
        }

        // if the recId is null, we create a new filename for the temp sensor data file
        if (recId == null) {
            // With no id the collected data stays under the old temporary name; later samples go
            // to a fresh file.
            tempSensorDataFilename = Clock.System.now().toEpochMilliseconds().toString()
            return
        }

        // rename the temporary data to match the new id
        fileMutex.withLock {
            ServiceLocator.sensorDataStorage.renameSensorDataFile(
                tempSensorDataFilename,
                recId.toString()
            )

            // reset the temporary filename
            tempSensorDataFilename = Clock.System.now().toEpochMilliseconds().toString()
        }
    }

}
