/*
 * Asks PracticeDataStore to update the stars reward; exec does not suspend.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeUpdateRewardSetInteractor(private val practiceDataStore: PracticeDataStore) {
    /**
     * Returns whatever the store's call returns.
     */
    fun exec() = practiceDataStore.updateStarsReward()
}
