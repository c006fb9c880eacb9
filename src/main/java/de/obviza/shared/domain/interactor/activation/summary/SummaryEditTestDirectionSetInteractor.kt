/*
 * Changes the learning direction of an existing test by passing the test id and new direction to
 * SummaryDataStore.editTestLearningDirection.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.data_store.activation.SummaryDataStore
import de.obviza.shared.domain.model.enums.LearningDirection

class SummaryEditTestDirectionSetInteractor(
    private val summaryDataStore: SummaryDataStore,
) {

    suspend fun exec(
        testId: String,
        learningDirection: LearningDirection,
    ) = summaryDataStore.editTestLearningDirection(testId, learningDirection)

}
