/*
 * Declares the server-backed pen calls. Creating a writer yields a Long id, which the adaptation,
 * model and recognition calls then take. Adaptation progress arrives as a SharedFlow of Float, and
 * hypotheses arrive as a Flow while recognition runs.
 */
package de.obviza.shared.teltetec.domain.manager

import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Pen functions served by the recognition server: writers, model adaptation and recognition.
 */
interface TeltetecPenRemoteManager {
    suspend fun createWriter(hand: TeltetecWriterHand, yearOfBirth: Int): Long

    fun getAdaptationProgress(): SharedFlow<Float>

    suspend fun trainIndividualModel(writerId: Long)

    suspend fun hasIndividualModel(writerId: Long): Boolean

    suspend fun setExpectedHypothesis(expectedPhrase: String)

    /**
     * timeoutInSeconds is a Double, so fractional seconds can be passed.
     */
    suspend fun startRecognition(
        writerId: Long,
        dictionaryName: String,
        timeoutInSeconds: Double,
        useIndividualModel: Boolean
    )

    fun getHypothesesFlow(): Flow<TeltetecHypothesesModel>

    fun getRecognitionActiveFlow(): Flow<Boolean>

    suspend fun stopRecognition()

    suspend fun stopTrainingRecording()
}
