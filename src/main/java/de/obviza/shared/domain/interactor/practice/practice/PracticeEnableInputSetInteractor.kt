/*
 * Calls the practice data store's invertInputEnabledSetting and returns its result; exec suspends,
 * so callers need a coroutine.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeEnableInputSetInteractor(private val practiceDataStore: PracticeDataStore) {

    suspend fun exec() = practiceDataStore.invertInputEnabledSetting()
}
