/*
 * Looks up the index that SummaryDataStore gives a learning direction, via
 * getLearningDirectionIndex, and returns whatever the store returns.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.model.enums.LearningDirection

class SummarySelectLearningDirectionIndexGetInteractor(
    private val summaryDataStore: SummaryDataStore,
) {

    suspend fun exec(learningDirection: LearningDirection) =
        summaryDataStore.getLearningDirectionIndex(learningDirection)

}
