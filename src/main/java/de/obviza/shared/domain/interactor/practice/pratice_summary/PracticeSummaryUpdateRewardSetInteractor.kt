/*
 * Triggers the practice summary data store's stars reward update through a single non-suspending
 * call.
 */
package de.obviza.shared.domain.interactor.practice.pratice_summary

import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore

class PracticeSummaryUpdateRewardSetInteractor(
    private val practiceSummaryDataStore: PracticeSummaryDataStore
) {
    fun exec() = practiceSummaryDataStore.updateStarsReward()
}
