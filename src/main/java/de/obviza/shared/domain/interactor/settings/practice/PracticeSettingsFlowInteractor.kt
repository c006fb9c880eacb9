/*
 * Exposes the practice settings data store's settings flow to callers, adding no transformation.
 */
package de.obviza.shared.domain.interactor.settings.practice

import de.obviza.shared.domain.data_store.settings.PracticeSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

class PracticeSettingsFlowInteractor(
    private val practiceSettingsDataStore: PracticeSettingsDataStore
) {

    /**
     * Not suspending; callers collect the returned flow themselves.
     */
    fun exec(): Flow<SettingsDataHolder> {
        return practiceSettingsDataStore.getSettingsDataFlow()
    }
}
