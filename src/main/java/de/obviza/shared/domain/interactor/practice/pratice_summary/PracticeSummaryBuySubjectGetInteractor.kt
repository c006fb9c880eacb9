/*
 * Suspending wrapper that passes an in-app product id straight to the practice-summary store's
 * getBuySubjectDataBundle and returns its bundle.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore

class PracticeSummaryBuySubjectGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    suspend fun exec(
        inAppId: String
    ) = practiceSummaryDataStore.getBuySubjectDataBundle(
        inAppId
    )
}
