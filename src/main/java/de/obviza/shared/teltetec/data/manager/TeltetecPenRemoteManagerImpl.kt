/*
 * Exposes the SDK's writer creation, individual model training and handwriting recognition through
 * the TeltetecPenRemoteManager interface. Creating a writer yields the Long id that the training,
 * model check and recognition calls take. The hypotheses and recognizing-state flows read from the
 * same recognition object that startRecognition and stopRecognition drive. The domain hand is
 * converted by the writer-hand extension before it reaches the SDK.
 */
package de.obviza.shared.teltetec.data.manager

import com.teltetec.kathylib.recognition.Recognition

import de.obviza.shared.teltetec.data.extension.toWriterHandedness
import de.obviza.shared.teltetec.data.sdk.TeltetecSDK
import de.obviza.shared.teltetec.domain.manager.TeltetecPenRemoteManager
import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map

class TeltetecPenRemoteManagerImpl(
    private val teltetec: TeltetecSDK
) : TeltetecPenRemoteManager {

    override suspend fun createWriter(hand: TeltetecWriterHand, yearOfBirth: Int): Long =
        teltetec.writerManager.createWriter(hand.toWriterHandedness(), yearOfBirth)

    /**
     * Returns the tracker's SharedFlow itself rather than a mapped copy, so every caller shares
     * one progress stream.
     */
    override fun getAdaptationProgress(): SharedFlow<Float> =
        teltetec.adaptationProgressTracker.progress

    override suspend fun trainIndividualModel(writerId: Long) {
        teltetec.trainingModelManager.trainIndividualModel(writerId)
    }

    override suspend fun hasIndividualModel(writerId: Long): Boolean =
        teltetec.trainingModelManager.hasIndividualModel(writerId)

    override suspend fun setExpectedHypothesis(expectedPhrase: String) {
        teltetec.recognition.setExpectedHypothesis(expectedPhrase)
    }

    override suspend fun startRecognition(
        writerId: Long,
        dictionaryName: String,
        timeoutInSeconds: Double,
        useIndividualModel: Boolean
    ) {
        // Only a timeout of exactly 0.0 selects manual segmentation. Any other value, for example
        // 2.5, selects timeout segmentation with that many seconds, and negative values are passed
        // on as they are.
        val segmentation = if (timeoutInSeconds == 0.0) {
            Recognition.Segmentation(
                Recognition.Segmentation.Type.MANUAL
            )
        } else {
            Recognition.Segmentation(
                Recognition.Segmentation.Type.TIMEOUT, timeoutInSeconds
            )
        }

        teltetec.recognition.startRecognition(
            writerId = writerId,
            dictionaryName = dictionaryName,
            segmentation = segmentation,
            useIndivModel = useIndividualModel
        )
    }

    /**
     * Copies only the out-of-dictionary flag and the hypotheses list from each SDK result into the
     * domain model.
     */
    override fun getHypothesesFlow(): Flow<TeltetecHypothesesModel> = teltetec.recognition
        .hypotheses.map {
            TeltetecHypothesesModel(
                isOutOfDictionary = it.isOutOfDictionary,
                hypos = it.hypos
            )
        }

    override fun getRecognitionActiveFlow(): Flow<Boolean> = teltetec
        .recognition.isRecognizing

    override suspend fun stopRecognition() {
        teltetec.recognition.stopRecognition()
    }

    /**
     * This stops the same training controller that TeltetecPenManagerImpl stops, so either manager
     * can end a recording.
     */
    override suspend fun stopTrainingRecording() {
        teltetec.trainingController.stopRecording()
    }
}
