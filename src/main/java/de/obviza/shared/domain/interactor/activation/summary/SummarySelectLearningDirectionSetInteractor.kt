/*
 * Selects a learning direction by its index, delegating directly to
 * SummaryDataStore.selectLearningDirection.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore

class SummarySelectLearningDirectionSetInteractor(
    private val summaryDataStore: SummaryDataStore
) {

    suspend fun exec(index: Int) = summaryDataStore.selectLearningDirection(index)

}
