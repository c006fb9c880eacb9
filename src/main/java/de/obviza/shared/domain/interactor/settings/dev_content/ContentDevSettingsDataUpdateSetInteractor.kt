/*
 * Suspending use case that forwards one settings update to the content dev settings store and
 * returns that store's Result without inspecting it.
 */
package de.obviza.shared.domain.interactor.settings.dev_content

import de.obviza.shared.domain.data_store.settings.ContentDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

/**
 * use case that provides the ability to update the [ContentDevSettingsDataStore]
 */
class ContentDevSettingsDataUpdateSetInteractor(
    private val contentDevSettingsDataStore: ContentDevSettingsDataStore
) {

    /**
     * The star projection admits updates of any value type.
     */
    suspend fun exec(model: SettingsDataModel.Update<*>): Result<Unit> {
        return contentDevSettingsDataStore.handleSettingsDataUpdate(model)
    }

}
