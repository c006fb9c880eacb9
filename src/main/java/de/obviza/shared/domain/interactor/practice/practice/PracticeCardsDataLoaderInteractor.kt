package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

class PracticeCardsDataLoaderInteractor(private val practiceDataStore: PracticeDataStore) {

    /**
     * Forwards all six arguments positionally to loadCardsListData; an empty selectedCardsIds
     * list is passed on as is, not checked here.
     */
    suspend fun exec(
        subjectId: String,
        selectedCardsIds: List<String>,
        practiceDirection: LearningDirection,
        practiceType: PracticeType,
        dueCardsCountRegulaPractice: Int,
        hasBluetoothPermission: Boolean
    ) = practiceDataStore.loadCardsListData(
        subjectId,
        selectedCardsIds,
        practiceDirection,
        practiceType,
        dueCardsCountRegulaPractice,
        hasBluetoothPermission
    )
}
