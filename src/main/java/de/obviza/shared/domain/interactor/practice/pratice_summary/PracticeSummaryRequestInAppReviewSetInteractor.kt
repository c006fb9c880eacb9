/*
 * Suspending trigger that delegates to the practice-summary store's requestInAppReview and returns
 * whatever that call returns, taking no arguments.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore

class PracticeSummaryRequestInAppReviewSetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    suspend fun exec() = practiceSummaryDataStore.requestInAppReview()
}
