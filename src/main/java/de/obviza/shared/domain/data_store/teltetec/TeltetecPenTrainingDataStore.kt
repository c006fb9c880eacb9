/*
 * Pen training contract: callers load pen info and training data for a pen id, writer id and hand.
 * They then step through elements by advancing, repeating or retrying. Four flows stream pen data,
 * messages, card data and metadata, and the training result and finish bundles are built on
 * request.
 */
package de.obviza.shared.domain.data_store.teltetec

import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingCardDataModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel
import kotlinx.coroutines.flow.Flow

interface TeltetecPenTrainingDataStore {

    suspend fun loadPenInfo(): Result<Unit>

    suspend fun loadTrainingData(
        penId: String,
        writerId: Long,
        selectedHand: SelectedHand
    ): Result<Unit>

    /**
     * Each step call reports only success or failure. Because the Result carries Unit, any new
     * element data can only be observed through the flows below.
     */
    suspend fun loadNextTrainingElement(): Result<Unit>

    suspend fun repeatTrainingElement(): Result<Unit>

    // data emitters
    val penDataFlow: Flow<TeltetecPenTrainingModel>
    val messageInfoDataFlow: Flow<MessageInfoDataBundle>
    val trainingCardDataModelFlow: Flow<TeltetecPenTrainingCardDataModel>
    val trainingMetadataFlow: Flow<TeltetecPenTrainingMetadata>

    /**
     * Same name and untyped Any result as in TeltetecPenConnectionDataStore, so callers cast.
     */
    fun getFinishPenConnectionDataBundle(): Result<FinishPenFlowComponentDataBundle>
    suspend fun getTeltetecTrainingResultDataBundle(): Result<TeltetecTrainingResultDataBundle>

    suspend fun stopScanForPen(): Result<Unit>

    suspend fun retryTrainingProgress(): Result<Unit>
}
