package de.obviza.shared.domain.interactor.settings.dev_content

import de.obviza.shared.domain.data_store.settings.ContentDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import kotlinx.coroutines.flow.Flow

/**
 * use case that returns a [Flow] of [SettingsDataHolder] of the [ContentDevSettingsDataStore]
 */
class ContentDevSettingsFlowInteractor(
    private val contentDevSettingsDataStore: ContentDevSettingsDataStore
) {

    /**
     * This store exposes getSettingsDataFlow, not getSettingsFlow as the other settings stores do.
     */
    fun exec(): Flow<SettingsDataHolder> {
        return contentDevSettingsDataStore.getSettingsDataFlow()
    }

}
