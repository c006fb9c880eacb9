/*
 * Declares the suspending calls of a remote REST service covering writers, model metadata,
 * recordings, decoding queues, adaptation, phrase checks, dictionary names and health. A decoding
 * session is tied together by QueueId: postDecodingQueue returns it, and patchDecodingQueue and
 * deleteDecodingQueue take it. Calls that upload data accept a nullable NetworkProgressTracker for
 * progress reporting.
 */
package com.teltetec.kathylib.network

import com.teltetec.kathylib.network.dataclasses.Calibration
import com.teltetec.kathylib.network.dataclasses.CheckPhrasesResponse
import com.teltetec.kathylib.network.dataclasses.DictionaryNames
import com.teltetec.kathylib.network.dataclasses.HealthCheckResponse
import com.teltetec.kathylib.network.dataclasses.HypothesesREST
import com.teltetec.kathylib.network.dataclasses.IndivModel
import com.teltetec.kathylib.network.dataclasses.PenData
import com.teltetec.kathylib.network.dataclasses.QueueId
import com.teltetec.kathylib.network.dataclasses.Recording
import com.teltetec.kathylib.network.dataclasses.RecordingIdAndValidationResult
import com.teltetec.kathylib.network.dataclasses.RecordingMeta
import com.teltetec.kathylib.network.dataclasses.UnivModel
import com.teltetec.kathylib.network.dataclasses.Writer
import com.teltetec.kathylib.writer.Handedness
import kotlin.coroutines.cancellation.CancellationException

interface IRestAPI {
    suspend fun postWriter(handedness: Handedness, yearOfBirth: Int): Writer
    suspend fun getWriter(id: Long): Writer

    suspend fun getUnivModelMetadata(handedness: Handedness, yearOfBirth: Int): UnivModel

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun getIndivModelMetadata(writerId: Long): IndivModel

    /**
     * npt is nullable, so progress reporting is optional for callers.
     */
    suspend fun postRecording(
        recording: Recording,
        npt: NetworkProgressTracker?,
    ): RecordingIdAndValidationResult

    /**
     * openRecognition has a default but npt after it does not, so Kotlin callers must pass npt by
     * name to leave openRecognition out.
     */
    suspend fun postDecodingQueue(
        dictionaryName: String,
        writerId: Long,
        modelId: Long,
        recordingMeta: RecordingMeta,
        calibration: Calibration,
        openRecognition: Boolean = false,
        npt: NetworkProgressTracker?,
    ): QueueId

    /**
     * The hypotheses result is nullable, so callers must handle a patch that yields none;
     * IllegalStateException is declared besides request failures.
     */
    @Throws(IllegalStateException::class, FailedRequestException::class)
    suspend fun patchDecodingQueue(
        queueId: QueueId,
        isFinal: Boolean,
        penData: PenData,
        expectedHypo: String?,
        npt: NetworkProgressTracker?,
    ): HypothesesREST?

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun deleteDecodingQueue(queueId: QueueId)

    suspend fun doModelAdaptation(writerId: Long, adaptationSecondsAssumed: Int)

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun checkPhrases(
        dictionaryName: String,
        phrases: List<String>,
    ): CheckPhrasesResponse

    suspend fun resetAdaptation(writerId: Long)

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun getDictionaryNames(): DictionaryNames

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun healthCheck(): HealthCheckResponse
}
