/*
 * Exposes the practice data store's settings as a flow, without changing it.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import kotlinx.coroutines.flow.Flow

class PracticeSettingGetInteractor(
    private val practiceDataStore: PracticeDataStore
) {

    /**
     * This call does not suspend, and values arrive only when the caller collects the returned
     * flow.
     */
    fun exec(): Flow<PracticeSettingsModel> =
        practiceDataStore.settingDataFlow
}
