/*
 * Exposes the current practice card as a flow straight from the practice data store; its elements
 * may be null, so collectors must handle null.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import kotlinx.coroutines.flow.Flow

class PracticeCardDataFlowInteractor(private val practiceDataStore: PracticeDataStore) {

    fun exec(): Flow<PracticeCardModel?> = practiceDataStore.getCardDataFlow()
}
