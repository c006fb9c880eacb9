/*
 * Suspending call that returns the practice-summary store's isActionAllowed result unchanged; it
 * takes no arguments and keeps no state.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore

class PracticeSummaryIsActionAllowedGetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore,
) {

    suspend fun exec() = practiceSummaryDataStore.isActionAllowed()
}
