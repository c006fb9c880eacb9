/*
 * Supplies the memorizing settings as a flow taken straight from the data store, so each emission
 * there reaches collectors of exec as it is.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import kotlinx.coroutines.flow.Flow

class MemorizingSettingGetInteractor(private val memorizingDataStore: MemorizingDataStore) {

    fun exec(): Flow<MemorizingSettingsModel> = memorizingDataStore.getSettingsDataFlow()
}
