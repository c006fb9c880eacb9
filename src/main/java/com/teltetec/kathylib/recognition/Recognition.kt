/*
 * Runs one handwriting recognition session at a time over the digital pen and the cloud
 * recognizer, keeping an in-memory recording of elements while it runs. startRecognition checks
 * the state flags, builds the recording, initialises the recognizer, starts streaming and launches
 * jobs that feed sensor samples to the recognizer and stop the session if the pen disconnects.
 * Hypotheses come back through recognizer.hypotheses, are reduced to strings on the public
 * hypotheses flow, and a collector then closes the current element and opens the next. A
 * hypothesis is requested either by the caller (MANUAL) or after a pen-up timeout (TIMEOUT).
 * stopRecognition cancels the jobs, saves the recording if any element is complete, closes the
 * recognizer and clears the shared state.
 */
package com.teltetec.kathylib.recognition

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.Utils
import com.teltetec.kathylib.digipen.PenDownObserver
import com.teltetec.kathylib.digipen.Streamer
import com.teltetec.kathylib.network.dataclasses.Element
import com.teltetec.kathylib.network.dataclasses.Recording
import com.teltetec.kathylib.network.dataclasses.SinglePhraseCheckResult
import com.teltetec.kathylib.persistence.RecordingStorage
import com.teltetec.kathylib.recognition.levenshtein.Levenshtein
import com.teltetec.kathylib.training.Training
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

object Recognition {

    /**
     * With MANUAL the caller triggers each hypothesis through requestHypothesis. With TIMEOUT the
     * sample collector requests one once the pen has been up for penUpTimeoutInSeconds.
     */
    class Segmentation(val type: Type, val penUpTimeoutInSeconds: Double = 1.0) {
        enum class Type { MANUAL, TIMEOUT }
    }

    // Dedicated Flow for hypos, already filtered for Compatible dictionary and translated to hypo-string
    data class Hypotheses(val isOutOfDictionary: Boolean, val hypos: List<String>)

    /**
     * Every job here runs in this scope on the Default dispatcher, and nothing in this object ever
     * cancels the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val recognizer = CloudRecognizer()
    private val streamer = Streamer()
    private val _isPreparing = MutableStateFlow(false)
    val isPreparing: StateFlow<Boolean> = _isPreparing
    private val _isRecognizing = MutableStateFlow(false)
    val isRecognizing: StateFlow<Boolean> = _isRecognizing
    /**
     * The flow has no replay and no extra buffer, so emit suspends until every current subscriber
     * has taken the value. A value emitted while nobody collects is dropped.
     */
    private val _hypotheses = MutableSharedFlow<Hypotheses>()
    val hypotheses: SharedFlow<Hypotheses> = _hypotheses

    internal val uploadQueue = recognizer.uploadQueue

    /**
     * The timeout path takes this lock, so hypothesis requests launched from successive samples
     * reach the recognizer one at a time.
     */
    internal val requestHypoMutex = Mutex()

    private var kiwiStreamJob: Job? = null  // stop this job to stop data collection
    private var hypoObserverJob: Job? = null    // advances to the next element whenever a hypothesis arrives
    private var connectionJob: Job? = null

    private lateinit var segmentation: Segmentation

    private var dictionaryName: String? = null

    // Recording is only != null while recognition is ongoing
    internal var recording: Recording? = null

    private const val RECORDING_TYPE_RECOGNITION: String = "Recognition"

    init {
        // If the streaming stops, set isRecognizing false.
        scope.launch {
            // isRecognizing is true only while the pen streams and a recording exists, so it drops
            // to false as soon as streaming stops.
            ServiceLocator.digipenInternal.streaming.collect { streaming ->
                val hasRecording = recording != null
                _isRecognizing.value = streaming && hasRecording
            }
        }

        // Translate hypotheses received from recognizer to just a list of hypotheses
        scope.launch {
            recognizer.hypotheses.collect { hypothesis ->
                val compatible = hypothesis.hypos.firstOrNull { it.dictionaryName == null }
                val compatibleHypoListTotal = compatible?.hypos?.map { it.hypo }
                val compatibleHypoTotal = compatibleHypoListTotal?.first()
                val hypotheses = hypothesis.hypos.first { it.dictionaryName != null }.hypos.map {
                    it.hypo
                }
                // Only the top compatible hypo, which may be null, and the top dictionary hypo
                // feed the out-of-dictionary flag. The full dictionary list is emitted unchanged.
                _hypotheses.emit(
                    Hypotheses(
                        Levenshtein.isOutOfDictionary(
                            compatibleHypoTotal,
                            hypotheses.first()
                        ),
                        hypotheses
                    )
                )
            }
        }
    }

    suspend fun startRecognition(
        writerId: Long, dictionaryName: String, segmentation: Segmentation,
        useIndivModel: Boolean
    ) {
        Napier.i("Starting recognition")

        // abort if old session still active
        if (isRecognizing.value) {
            Napier.i("Not starting a new recognition session since an old one is still active.")
            return
        }

        // abort if a previous session is still being prepared
        if (isPreparing.value) {
            Napier.i("Not starting a new recognition session since we're still preparing a previous session.")
            return
        }

        // abort if no digipen connected
        check(ServiceLocator.digipen.isReady.value) { "The digipen is not connected" }

        // The flag is set before the try, so the finally always clears it, even when init fails
        // and the exception is rethrown.
        _isPreparing.update { true }

        try {
            val writer = ServiceLocator.restApi.getWriter(writerId)

            // create recording temporarily in memory

            val indivModelText =
                if (useIndivModel) "Individual Model" else "Universal Model"

            this@Recognition.dictionaryName = dictionaryName
            this@Recognition.segmentation = segmentation

            // The observer is replaced on every start, but stopRecognition does not cancel it.
            // Between sessions it keeps collecting, and nextElement then finds no recording.
            hypoObserverJob?.cancel()
            hypoObserverJob = scope.launch {
                hypotheses.collect {
                    nextElement(it.hypos.first())
                }
            }

            recording = Training.createRecording(
                writerId,
                RECORDING_TYPE_RECOGNITION,
                dictionaryName,
                indivModelText,
            )

            try {
                // If init fails, stopRecognition tears down whatever has started and clears
                // recording before the exception propagates.
                recognizer.init(
                    dictionaryName, writer, recording!!.recordingMeta, recording!!.calibration,
                    useIndivModel
                )
            } catch (e: Exception) {
                Napier.e { "An exception occurred during initialization of the recognition. Stopping the recognition." }
                Napier.e { e.stackTraceToString() }
                stopRecognition()
                throw e
            }

            // start first element
            val now = Clock.System.now().toEpochMilliseconds()
            // The session opens with one element stamped with the current epoch milliseconds. Its
            // stop time and hypothesis are filled in later by nextElement.
            recording?.elements?.add(Element(null, null, null, now, null))

            streamer.startStream(false)

            _isRecognizing.value = true

            // in case the digipen connection breaks down
            connectionJob?.cancel()
            connectionJob = scope.launch {
                ServiceLocator.digipen.isReady.collect { ready ->
                    if (!ready) {
                        stopRecognition()
                    }
                }
            }.apply { start() }

            // collect stream data
            kiwiStreamJob?.cancel()
            kiwiStreamJob = scope.launch {
                ServiceLocator.digipenInternal.sensorSamples.collect { sample ->
                    try {
                        // A recognizer failure stops the whole session. That cancels
                        // kiwiStreamJob, which is this very collector.
                        recognizer.addSampleAndPatchQueue(sample)
                    } catch (e: RecognizerException) {
                        Napier.e { "An exception occurred during adding samples to the recognition. Stopping the recognition." }
                        Napier.e { e.stackTraceToString() }
                        stopRecognition()
                    }

                    // check segmentation for automatic segmentation
                    if (segmentation.type == Segmentation.Type.TIMEOUT) {
                        // The time since the last pen-down is the sample count divided by the
                        // sampling rate. For example, 150 samples at 100 samples per second gives
                        // 1.5 s, which reaches the default 1.0 s timeout.
                        val passed_time =
                            PenDownObserver.getNumSamplesSinceLastPenDown().toDouble() / ServiceLocator.digipenInternal.samplingRate
                        if (passed_time >= segmentation.penUpTimeoutInSeconds) {
                            PenDownObserver.onNextElement()
                            // The request runs in its own coroutine, so sample collection does not
                            // wait for the recognizer's answer.
                            scope.launch {
                                requestHypoMutex.withLock {
                                    try {
                                        // The expected text comes from the current last element,
                                        // if setExpectedHypothesis has set it. Otherwise null is
                                        // passed.
                                        recognizer.requestHypothesis(recording?.elements?.last()?.expectedHypothesis)
                                    } catch (e: RecognizerException) {
                                        Napier.e { "An exception occurred during requesting of a hypothesis. Stopping the recognition." }
                                        Napier.e { e.stackTraceToString() }
                                        stopRecognition()
                                    }
                                }
                            }
                        }
                    }
                }
            }.apply { start() }
        } finally {
            _isPreparing.update { false }
        }
    }

    /**
     * The order matters: samples stop first, and only then is the recording persisted. Both the
     * sensor data file rename and recognizer.close receive the same id, which stays null when no
     * element is complete and nothing is saved. The jobs that are cancelled here can also call
     * this method.
     */
    suspend fun stopRecognition() {
        Napier.i("stopping recognition")
        connectionJob?.cancel()
        kiwiStreamJob?.cancel()  // hypoObserverJob is only cancelled in startRecognition
        streamer.stopStream()

        var writerSessionId: Long? = null
        recording?.let {
            if (Utils.atLeastOneElementIsComplete(it.elements)) {
                writerSessionId = RecordingStorage.createRecording(it)
            }
            streamer.renameSensorDataFile(writerSessionId)
        }

        recognizer.close(writerSessionId)

        _isPreparing.value = false

        _isRecognizing.value = false
        recording = null
    }

    suspend fun requestHypothesis() {
        Napier.i("requesting hypo manually")
        // This check comes first, so a call made before any session fails here rather than on the
        // uninitialised lateinit segmentation.
        check(isRecognizing.value) { "Recognizer not started." }
        check(segmentation.type == Segmentation.Type.MANUAL) {
            "You selected automatic segmentation when starting the recognition session."
        }
        // A manual hypothesis needs at least one pen-down since the last element and the pen
        // lifted off the paper.
        check(PenDownObserver.penDownOccurred.value) { "Can't request a hypo if no pen-down occurred" }
        check(!PenDownObserver.penIsDown.value) { "Can't request a hypo while the pen touches the paper." }

        try {
            recognizer.requestHypothesis(recording?.elements?.last()?.expectedHypothesis)
        } catch (e: RecognizerException) {
            Napier.e { "An exception occurred during requesting of a hypothesis. Stopping the recognition." }
            Napier.e { e.stackTraceToString() }
            stopRecognition()
        }
    }

    suspend fun setExpectedHypothesis(expectedHypo: String) {
        // wait 100 ms, then set the expected hypothesis on the last element
        delay(100)
        // The method returns without effect when recording is null or has no elements.
        if (recording?.elements?.isEmpty() ?: return) return

        recording?.let {
            it.elements.last().expectedHypothesis = expectedHypo
        }
    }

    /**
     * The work is launched, so the call returns at once. The last element is closed and the new
     * one opened with the same timestamp, so consecutive elements abut. For example, a hypothesis
     * arriving at 5000 ms gives the old element a stopTime of 5000 and the new one a start of
     * 5000.
     */
    internal fun nextElement(hypo: String) {
        scope.launch {
            val now = Clock.System.now().toEpochMilliseconds()
            if (recording?.elements?.isNotEmpty() ?: false) {
                recording?.let {
                    it.elements.last().stopTime = now
                    it.elements.last().hypothesis = hypo
                }
            }
            recording?.let {
                it.elements.add(Element(null, null, null, now, null))
            }

            PenDownObserver.onNextElement()
        }
    }

    /**
     * Convenience method that uses the REST API
     */
    suspend fun checkPhrases(
        dictionaryName: String, phrases: List<String>
    ): Map<String, SinglePhraseCheckResult> {
        // Only the per-phrase result map of the REST response is returned.
        return ServiceLocator.restApi.checkPhrases(dictionaryName, phrases).results
    }
}
