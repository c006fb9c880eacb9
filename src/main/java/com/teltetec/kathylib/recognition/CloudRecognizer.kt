/*
 * Streams pen sensor samples to a remote decoding queue and publishes the server's hypothesis.
 * init must run first: it picks a universal or individual model, creates the server queue and sets
 * up the package-order tracker. Buffered samples are turned into PATCH payloads by patchQueue,
 * which waits until a batch fits the expected counter order before handing it to uploadQueue.
 * requestHypothesis sends the remaining buffer as the final patch, and close removes the server
 * queue and, optionally, a stored recording.
 */
package com.teltetec.kathylib.recognition

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.ActionQueue
import com.teltetec.kathylib.network.FailedRequestException
import com.teltetec.kathylib.network.RecognitionPackageOrder
import com.teltetec.kathylib.network.dataclasses.Calibration
import com.teltetec.kathylib.network.dataclasses.HypothesesREST
import com.teltetec.kathylib.network.dataclasses.PenData
import com.teltetec.kathylib.network.dataclasses.QueueId
import com.teltetec.kathylib.network.dataclasses.RecordingMeta
import com.teltetec.kathylib.network.dataclasses.Writer
import com.teltetec.kathylib.persistence.ElementStorage
import com.teltetec.kathylib.persistence.RecordingStorage
import com.teltetec.utilitylibrary.SensorSample

import io.github.aakira.napier.Napier
import io.ktor.client.network.sockets.ConnectTimeoutException

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex

class CloudRecognizer {
    /**
     * Receives responses to final patches only; with the default no-replay settings, a value
     * emitted while nothing collects is dropped, so collectors should subscribe before
     * requestHypothesis.
     */
    val hypotheses = MutableSharedFlow<HypothesesREST>()

    /**
     * Replaced by init; every later patch and close targets this queue.
     */
    private var queueId = QueueId("")

    /**
     * Batch size for regular patches, also given to the order check to judge whether a batch is
     * the next one.
     */
    private val samplesPerRequest = 100
    private val sampleQueue = SafeQueue<SensorSample>(samplesPerRequest)
    private val sampleBufferMutex = Mutex()

    /**
     * Runs each queued patch against the REST API; any failure stops the whole recognition rather
     * than retrying.
     */
    internal val uploadQueue = ActionQueue<PatchRequestData> { request ->
        try {
            val response = ServiceLocator.restApi.patchDecodingQueue(request.queueId, request.final, request.penData, request.expectedHypo, request.npt)

            // Non-final patches only feed the decoder, so their responses are discarded.
            if (request.final && response != null) {
                hypotheses.emit(response)
            }
        } catch (e: Exception) {
            Napier.w { "An exception occurred patching sensor data to the recognition queue. Deleting the recognition queue." }
            Napier.w { e.stackTraceToString() }
            Recognition.stopRecognition()
        }
    }

    /**
     * Created at the end of init; patching before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recognitionPackageOrder: RecognitionPackageOrder
    /**
     * While true, new samples are only buffered, so the final patch can take them all.
     */
    private var isRequestingHypo = false  // TODO not thread safe

    @Throws(FailedRequestException::class)
    suspend fun init(dictionaryName: String, writer: Writer, recordingMeta: RecordingMeta, calibration: Calibration, useIndivModel: Boolean) {

        // A writer without an ID fails before any network call.
        val writerID = writer.id ?: throw IllegalStateException("This writer has no ID")
        val modelID = if (!useIndivModel) {
            ServiceLocator.restApi.getUnivModelMetadata(writer.handedness, writer.yearOfBirth).id
        } else {
            ServiceLocator.restApi.getIndivModelMetadata(writerID).id
        }

        try {
            queueId = ServiceLocator.restApi.postDecodingQueue(
                dictionaryName = dictionaryName,
                writerId = writerID,
                modelId = modelID,
                recordingMeta = recordingMeta,
                calibration = calibration,
                npt = null,
            )
        } catch (e: Exception) {
            // Only request failures and connect timeouts become RecognizerException; anything else
            // propagates unchanged and queueId keeps its previous value.
            when (e) {
                is FailedRequestException,
                is ConnectTimeoutException -> {
                    Napier.e { "An exception occurred creating recognition queue." }
                    Napier.e { e.stackTraceToString() }
                    throw RecognizerException(e.message)
                }
                else -> throw e
            }
        }

        recognitionPackageOrder = RecognitionPackageOrder()
    }

    @Throws(IllegalStateException::class, RecognizerException::class)
    private suspend fun patchQueue(sensorSampleBatch: MutableList<SensorSample>, isFinal: Boolean, expectedHypothesis: String?) {

        // An expected hypothesis is accepted only on the final patch.
        if (!isFinal && expectedHypothesis != null) throw IllegalStateException("do not pass an expected hypo if final=false")

        // Sorting by SensorSample's own ordering makes first() and last() the batch bounds used by
        // the order check.
        sensorSampleBatch.sort()
        val timestamps = mutableListOf<Long>()
        val sensorValues = mutableListOf<Float>()
        val counters = mutableListOf<Int>()

        // Example: 100 samples give 100 timestamps, 100 counters and 700 sensor values, seven per
        // sample in this fixed order, matching cols = 7.
        for (sample in sensorSampleBatch) {
            timestamps.add(sample.timeStampMs)
            sensorValues.apply {
                add(sample.accRearX)
                add(sample.accRearY)
                add(sample.accRearZ)
                add(sample.gyroX)
                add(sample.gyroY)
                add(sample.gyroZ)
                add(sample.forceTip)
            }
            counters.add(sample.counter.toInt())
        }

        val penData = PenData(
            rows = timestamps.count(),
            cols = 7,
            version = "",
            siData = sensorValues,
            millis = timestamps,
            counter = counters,
        )

        // The recognition server can only decode if the samples are in order.
        // Since asynchronicity makes this problematic, we check if the package blocks can be applied in order and wait if not.
        while (!recognitionPackageOrder.isValidNextPackage(sensorSampleBatch.first().counter, samplesPerRequest.toUInt())) {
            delay(200)
        }

        // Recorded before enqueueing so the next batch is checked against this batch's last
        // counter.
        recognitionPackageOrder.setLastPatchedSampleCounter(sensorSampleBatch.last().counter)

        Napier.d { "adding to queue: sensor data from ${sensorSampleBatch.first().counter} to ${sensorSampleBatch.last().counter}. final: $isFinal" }
        uploadQueue.add(PatchRequestData(queueId, isFinal, penData, expectedHypothesis, null))
    }

    /**
     * call this to add the sample to the recognizer.
     * This function manages calling the REST API and adds samples to a buffer.
     * Once every [samplesPerRequest] samples, the buffer is converted to a PATCH request and sent to the recognition server.
     */
    suspend fun addSampleAndPatchQueue(sample: SensorSample) {

        if (isRequestingHypo) {
            sampleQueue.add(sample)
        } else {
            // A batch comes back only when the buffer releases one; otherwise the sample just
            // stays buffered.
            sampleQueue.addAndMaybePopBatch(sample)?.let {
                patchQueue(it.toMutableList(), false, null)
            }
        }
    }

    suspend fun requestHypothesis(expectedHypothesis: String?) {

        // A second call while one is running returns without sending anything.
        if (isRequestingHypo) {
            Napier.w { "Not requesting hypo - only one at a time." }
            return
        }

        isRequestingHypo = true
        // Polls every 50 ms because patchQueue needs a non-empty batch.
        while (sampleQueue.isEmpty()) {
            Napier.d { "sample buffer is empty, delaying..." }
            delay(50)
        }

        val samples = sampleQueue.popAllItems()

        // Guards against the buffer being drained between the wait and the pop, which would make
        // first() in patchQueue throw.
        if (samples.isEmpty()) {
            Napier.e { "ERROR: The sample buffer is unexpectedly empty! Skipping this PATCH request." }
            isRequestingHypo = false
            return
        }

        patchQueue(samples.toMutableList(), true, expectedHypothesis)
        isRequestingHypo = false
    }

    suspend fun close(recId: Long?) {
        try {
            // If this delete throws, the local cleanup below is skipped and the exception is only
            // logged.
            ServiceLocator.restApi.deleteDecodingQueue(queueId)

            recId?.let {
                RecordingStorage.deleteRecording(it)
                ElementStorage.deleteAllElementsOfRecording(it)
            }
        } catch (e: Exception) {
            Napier.w { "Caught an exception during the closing of a recognition queue." }
            Napier.w { e.stackTraceToString() }
        }
    }
}
