package com.teltetec.kathylib.training

import com.teltetec.kathylib.KathySDK
import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.Utils
import com.teltetec.kathylib.Versioning
import com.teltetec.kathylib.digipen.PenDownObserver
import com.teltetec.kathylib.digipen.Streamer
import com.teltetec.kathylib.digipen.csvToSensorData
import com.teltetec.kathylib.network.ActionQueue
import com.teltetec.kathylib.network.FailedRequestException
import com.teltetec.kathylib.network.NetworkProgressTracker
import com.teltetec.kathylib.network.RestApi
import com.teltetec.kathylib.network.dataclasses.Calibration
import com.teltetec.kathylib.network.dataclasses.Element
import com.teltetec.kathylib.network.dataclasses.Recording
import com.teltetec.kathylib.network.dataclasses.RecordingMeta
import com.teltetec.kathylib.network.dataclasses.toBase64Proto
import com.teltetec.kathylib.persistence.ElementStorage
import com.teltetec.kathylib.persistence.RecordingStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.decodeFromString
import kotlin.coroutines.cancellation.CancellationException

/**
 * Responsible for conducting a recording-session for training.
 */
object Training {
    /**
     * This string is written into the recording meta and also used to select stored recordings for
     * upload. Changing it hides already stored training recordings from uploadTrainingRecordings.
     */
    private const val RECORDING_TYPE_TRAINING = "Training"

    private val scope = CoroutineScope(Dispatchers.Default)

    private val streamer = Streamer()

    /**
     * Uploads queued recordings one after another and deletes their local data afterwards.
     */
    internal val uploadQueue = ActionQueue<Triple<Recording, Long, NetworkProgressTracker?>> { (rec, id, npt) ->
        try {
            Napier.i { "Starting upload of rec $id" }
            val res = ServiceLocator.restApi.postRecording(rec, npt)
            Napier.d { "$res" }
            res.validationResult?.forEach {
                // Invalid labels are collected only while a session is running, so results from
                // background uploads of older recordings are ignored once it has stopped.
                if (!it.isValid && isRecording.value) {
                    _invalidElements.value += it.element.label
                }
            }
            Napier.i("Finished upload, deleting recording.")
            // These deletions run only after postRecording returned without throwing. A failed
            // upload is caught below and leaves the stored recording, elements and sensor file in
            // place, so uploadTrainingRecordings can send them again later.
            RecordingStorage.deleteRecording(id)
            ElementStorage.deleteAllElementsOfRecording(id)
            ServiceLocator.sensorDataStorage.deleteSensorFile(id.toString())
            Napier.i("Deleting finished.")
        } catch (e: Throwable) {
            Napier.w { "Caught exception during auto-upload of a training recording:" }
            e.printStackTrace()
        }
    }

    private var wordIndex = -1
    private var recording: Recording? = null
    private var npt: NetworkProgressTracker? = null
    private var writerId = 0L

    private var connectionJob: Job? = null

    /**
     * This is set only by startRecording. getRemainingElementsNum and repeatElement fail before
     * the first session.
     */
    private lateinit var wordList: List<String>

    /**
     * List of currently invalid elements of this recording which will be updated automatically.
     * This is only filled while a recording-session is active.
     */
    internal val _invalidElements = MutableStateFlow<List<String>>(listOf())
    @Deprecated("This feature is experimental. Do not use in production yet.")
    val invalidElements: StateFlow<List<String>> = _invalidElements

    /**
     * Whether a training recording is running
     */
    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording

    /**
     * Whether any recordings of this type are currently uploading in the background
     */
    private val _isUploadingRecordings = MutableStateFlow(false)
    val isUploadingRecordings: StateFlow<Boolean> = _isUploadingRecordings

    init {
        scope.launch {
            ServiceLocator.digipenInternal.streaming.collect {
                // This becomes false as soon as streaming stops, even though the recording object
                // may still exist.
                _isRecording.value = it && recording != null
            }
        }
        scope.launch {
            uploadQueue.size.collect {
                _isUploadingRecordings.value = it > 0
            }
        }
    }

    private fun reset() {
        wordIndex = -1
        recording = null
        npt = null
        writerId = 0
        _isRecording.value = false
        _invalidElements.value = listOf()
    }

    /**
     * Starts a new recording. After this call, the recording is ready to accept elements.
     * To add the first element, use [nextElement].
     *
     * @throws IllegalStateException if the digipen is not connected
     */
    @Suppress("unused")
    @Throws(IllegalStateException::class, FailedRequestException::class)
    suspend fun startRecording(writerId: Long, wordList: List<String>, npt: NetworkProgressTracker?) {
        Napier.i("starting training recording for writer $writerId")
        if (!ServiceLocator.digipen.isReady.value) {
            throw IllegalStateException("The digipen is not connected")
        }
        // State is cleared before the writer check, so if getWriter throws, no recording is active
        // and isRecording is false.
        reset()
        ServiceLocator.restApi.getWriter(writerId) // if writer does not exist, an exception will be thrown

        Training.wordList = wordList
        Training.npt = npt
        Training.writerId = writerId
        this.recording = createRecording(writerId, RECORDING_TYPE_TRAINING, null, null)
        streamer.startStream(true)
        _isRecording.value = true

        // Only one watcher may exist. A stale one would call stopRecording on a later session.
        connectionJob?.cancel()
        connectionJob = scope.launch {
            // isReady is a StateFlow, so its current value is delivered at once, and a pen that is
            // already disconnected stops the recording immediately.
            ServiceLocator.digipen.isReady.collect {
                if (!it) {
                    stopRecording()
                }
            }
        }.also { it.start() }
    }

    private suspend fun finishElementMetaAndStream(): Long? {
        val r = recording
        if (r != null && Utils.atLeastOneElementIsComplete(r.elements)) {
            val recordingId = RecordingStorage.createRecording(r)
            r.elements.forEach {
                ElementStorage.createElement(
                    recordingId,
                    it.startTime,
                    it.stopTime,
                    it.label,
                    it.hypothesis,
                    it.expectedHypothesis
                )
            }
            // The sensor file is renamed to the storage id so that upload and deletion can find it
            // by id.toString().
            streamer.renameSensorDataFile(recordingId)

            return recordingId
        } // only save if meaningful data
        return null
    }

    /**
     * Stops the current recording. This will finish the current element and close the recording.
     */
    @Suppress("unused")
    suspend fun stopRecording() {
        Napier.i("stopping training recording")
        streamer.stopStream()
        connectionJob?.cancel()

        // If a recording is active and the elements are not over yet, it is assured that the
        // stop-preHistory of nextElement has been hit. If the penDownObserver has registered
        // a penDown after this preHistory stop, it needs to be converted to an element and
        // processed.
        if (PenDownObserver.penDownOccurred.value && !PenDownObserver.penIsDown.value) {
            // This closes the element whose pen stroke ended after the last label was handed out,
            // so its ink is not lost.
            nextElement()
        }

        // The recording stored here is not enqueued. It stays in storage until
        // uploadTrainingRecordings picks it up.
        finishElementMetaAndStream()
        reset()
    }

    /**
     * Call this method every time one element is finished. At the beginning of a recording,
     * this method starts the first element.
     *
     * It returns the next label that will be expected by the application.
     *
     * If the end of the recording is reached, it returns null.
     */
    @Suppress("unused")
    @Throws(IllegalStateException::class)
    suspend fun nextElement(): String? {
        Napier.i("next element")
        if (this.recording == null) {
            throw IllegalStateException("Training recording not started properly. Use createRecording() first.")
        }

        // check if pen has been lifted, if not, throw

        // note: The first call to nextElement has no restrictions regarding the pen state, as
        // it starts the recording of the current sample without needing the final restriction.
        if (wordIndex != -1) {
            // After the first call, a pen-down followed by a lift must have been observed.
            // Otherwise the current element has no ink yet.
            if (!(PenDownObserver.penDownOccurred.value && !PenDownObserver.penIsDown.value)) {
                throw IllegalStateException("Please use Training.pendownObserver before calling this method to check the penDown-state.")
            } else {
                PenDownObserver.onNextElement()
            }
        }

        // The same timestamp closes the previous element and opens the next one, so consecutive
        // elements share their boundary.
        val penFinishedTime = Clock.System.now().toEpochMilliseconds()
        recording?.let {
            if (it.elements.size > 0) {
                it.elements.last().stopTime = penFinishedTime
            }

        }
        // Each word gets its own Recording holding one element. This stores the finished one, or
        // returns null if no element is complete, and the upload runs in the background without
        // delaying the next label.
        val finishedRec = finishElementMetaAndStream()
        scope.launch {
            try {
                finishedRec?.let {
                    enqueueTrainingRecordingUpload(
                        RecordingStorage.getRecording(it),
                        npt
                    )
                }
            } catch (e: Exception) {
                Napier.e { "caught exception during auto-upload:" }
                Napier.e { e.stackTraceToString() }
            }
        }
        // With three words, the first call moves wordIndex from -1 to 0 and returns word 0. The
        // fourth call moves it to 3, which is past lastIndex 2, so it returns null.
        wordIndex++

        if (wordIndex > wordList.lastIndex) {
            this.recording?.elements?.clear()
            return null
        } else {
            this.recording = createRecording(writerId, RECORDING_TYPE_TRAINING, null, null)
            this.recording?.elements?.add(Element(wordList[wordIndex], startTime = penFinishedTime, stopTime = null))
        }

        return wordList[wordIndex]
    }

    /**
     * Call this to restart the current recording-element.
     *
     * Call this method if the user has wrongly recorded an element in the app or it should be recorded again.
     */
    @Suppress("unused")
    @Throws(IllegalStateException::class)
    fun repeatElement(): String? {
        Napier.i("repeat element")
        if (this.recording == null) {
            throw IllegalStateException("Training recording not started properly. Use createRecording() first.")
        }
        // This is not awaited, so the pen state may still be uncleared when this returns.
        scope.launch {
            PenDownObserver.onNextElement()
        }
        val penFinishedTime = Clock.System.now().toEpochMilliseconds()
        recording?.let {
            if (it.elements.size > 0) {
                // Only the start moves to now. stopTime stays unset, so the element is recorded
                // again from this moment.
                it.elements.last().startTime = penFinishedTime
            }

        }
        return if (wordIndex < 0 || wordIndex > wordList.lastIndex) {
            null
        } else {
            wordList[wordIndex]
        }
    }

    /**
     * Returns the number of elements that remain to be recorded in this recording-session.
     */
    fun getRemainingElementsNum(): Int {
        // The current word counts as remaining. With five words the result is 5 both before and
        // after the first nextElement, 1 while the last word is shown, and 0 after null was
        // returned.
        return when (wordIndex) {
            -1 -> {
                wordList.size
            }

            else -> {
                wordList.size - wordIndex
            }
        }
    }

    /**
     * This uploads all pending training-recordings of this writer in the background.
     * A new recording can be created which automatically does this.
     */
    @Suppress("unused")
    @Throws(IllegalStateException::class, FailedRequestException::class, CancellationException::class)
    fun uploadTrainingRecordings(writerId: Long, npt: NetworkProgressTracker?) {
        Napier.i("uploading trainings for writer $writerId")
        // This checks only the queue state at call time. Enqueuing happens asynchronously
        // afterwards.
        if (isUploadingRecordings.value) {
            throw IllegalStateException("A training recording upload is already running in the background.")
        }
        scope.launch {
            val writerRecordings = RecordingStorage.getAllRecordingsOfWriter(writerId, RECORDING_TYPE_TRAINING)
            writerRecordings.forEach { enqueueTrainingRecordingUpload(it, npt) }
        }
    }

    private suspend fun enqueueTrainingRecordingUpload(rec: RecordingStorage.RecordingWithId, npt: NetworkProgressTracker?) {
        val elements = ElementStorage.getAllElementsOfRecording(rec.id)
        val csvString = ServiceLocator.sensorDataStorage.getSensorData(rec.id.toString())
        val sensorData = csvToSensorData(csvString)
        // A recording without sensor rows is dropped instead of uploaded.
        if (sensorData.rows == 0) {
            Napier.w { "No sensor data found for recording ${rec.id}; deleting this recording." }
            ServiceLocator.sensorDataStorage.deleteSensorFile(rec.id.toString())
            RecordingStorage.deleteRecording(rec.id)
            ElementStorage.deleteAllElementsOfRecording(rec.id)
        } else {

            uploadQueue.add(
                Triple(
                    Recording(
                        rec.recording.writerId,
                        rec.recording.recordingMeta,
                        elements.toMutableList(),
                        sensorData.toBase64Proto(),
                        rec.recording.calibration
                    ),
                    rec.id,
                    npt
                )
            )
        }
    }

    @Throws(IllegalStateException::class)
    internal fun createRecording(
        writerId: Long,
        type: String,
        recognitionDictionary: String?,
        recognitionModel: String?,
    ): Recording {
        Napier.i("creating recording for writer $writerId, type $type")
        val meta = RecordingMeta(
            appName = KathySDK.appName,
            appVersion = KathySDK.appVersion,
            clientName = Versioning.libName,
            clientVersion = Versioning.libVersion,
            type = type,
            hwVersion = ServiceLocator.digipenInternal.deviceInformation.value?.hardwareRev ?: "?",
            fwVersion = ServiceLocator.digipenInternal.deviceInformation.value?.firmwareRev ?: "?",
            penSerial = ServiceLocator.digipenInternal.deviceInformation.value?.serialNumber ?: "?",
            samplingRate = ServiceLocator.digipenInternal.samplingRate,
            techDetails = ServiceLocator.mobileDevice.getTechDetails(),
            recognitionDictionary = recognitionDictionary,
            recognitionModel = recognitionModel
        )
        // When no calibration bundle exists, the default calibration JSON is used. Both are
        // decoded into Calibration.
        val calibration = ServiceLocator.digipenInternal.calibrationBundle?.toJson()
            ?: ServiceLocator.digipenInternal.defaultCalib
        return Recording(
            writerId = writerId,
            recordingMeta = meta,
            elements = mutableListOf(),
            penDataB64Proto = "",
            calibration = RestApi.json.decodeFromString<Calibration>(calibration)
        )
    }
}
