/*
 * exec is not suspending: it returns the store's Flow of PracticeSummaryDataModel, so callers
 * collect the summary over time instead of receiving a single value.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryDataModel

import kotlinx.coroutines.flow.Flow

class PracticeSummaryDataFlowGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    /**
     * All seven arguments, including accentColor as a raw Int, pass by position in declaration
     * order. Nothing here checks or defaults them, and the store gets the values exactly as the
     * caller sent them.
     */
    fun exec(
        subjectId: String,
        selectedCardsForPracticeCount: Int,
        practiceType: PracticeType,
        cardsCount: Int,
        wrongCardsCount: Int,
        accentColor: Int,
        learningDirection: LearningDirection
    ): Flow<PracticeSummaryDataModel> = practiceSummaryDataStore.getPracticeSummaryDataModelFlow(
        subjectId,
        selectedCardsForPracticeCount,
        practiceType,
        cardsCount,
        wrongCardsCount,
        accentColor,
        learningDirection
    )
}
