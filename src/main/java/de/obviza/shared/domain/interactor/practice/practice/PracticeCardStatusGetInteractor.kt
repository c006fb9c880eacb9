/*
 * Returns the practice card status flow from the practice data store as it is, so status updates
 * come only from that store.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import kotlinx.coroutines.flow.Flow

class PracticeCardStatusGetInteractor(private val practiceDataStore: PracticeDataStore) {

    fun exec(): Flow<PracticeCardStatusModel> = practiceDataStore.getPracticeCardStatusDataFlow()
}
