/*
 * Wraps one practice summary data store call that builds the data bundle for sharing practice
 * results as a short deeplink.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle

class PracticeSummaryShareResultsGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore
) {
    /**
     * Arguments go to the store in the same order with no checks here, so count validation and
     * failures rest with the store's Result.
     */
    suspend fun exec(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
        toParent: Boolean
    ): Result<DeeplinkShareShortLinkDataBundle> =
        practiceSummaryDataStore.getBundleForShareResults(
            subjectId,
            totalCardsCount,
            correctCardsCount,
            toParent
        )
}
