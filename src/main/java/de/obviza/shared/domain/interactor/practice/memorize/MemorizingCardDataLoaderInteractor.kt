/*
 * Starts loading a memorizing session by having the memorizing data store load card data for a
 * subject, the selected card ids, a learning direction and a practice type.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

class MemorizingCardDataLoaderInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    /**
     * Suspends until the load finishes; the selected ids are passed exactly as given, so an empty
     * list reaches the store unchanged.
     */
    suspend fun exec(
        subjectId: String,
        selectedCardsIds: List<String>,
        learningDirection: LearningDirection,
        practiceType: PracticeType
    ) = memorizingDataStore.loadCardData(
        subjectId = subjectId,
        selectedCardsIds = selectedCardsIds,
        learningDirection = learningDirection,
        practiceType = practiceType
    )
}
