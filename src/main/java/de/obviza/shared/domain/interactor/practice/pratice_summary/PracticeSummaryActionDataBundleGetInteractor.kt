/*
 * Forwards the practice-summary inputs unchanged to the injected store's getActionDataBundle and
 * returns its result, with no state beyond that store.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

class PracticeSummaryActionDataBundleGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    /**
     * Unlike the suspending interactors beside it, this is a plain call. Its six arguments pass
     * through by position, so the parameter order here must match the store's signature.
     */
    fun exec(
        subjectId: String,
        selectedCards: List<String>,
        practiceType: PracticeType,
        dueCardsCount: Int,
        inactiveCardsCount: Int,
        learningDirection: LearningDirection
    ) = practiceSummaryDataStore.getActionDataBundle(
        subjectId,
        selectedCards,
        practiceType,
        dueCardsCount,
        inactiveCardsCount,
        learningDirection
    )
}
