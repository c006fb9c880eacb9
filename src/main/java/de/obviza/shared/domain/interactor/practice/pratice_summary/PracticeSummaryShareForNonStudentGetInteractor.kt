/*
 * Suspending pass-through that hands the subject id and the total and correct card counts to the
 * store's getBundleForShareForNonStudent and returns its bundle.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore

class PracticeSummaryShareForNonStudentGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    /**
     * Both counts are forwarded in the same order with no range check here.
     */
    suspend fun exec(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
    ) = practiceSummaryDataStore.getBundleForShareForNonStudent(
        subjectId,
        totalCardsCount,
        correctCardsCount,
    )
}
