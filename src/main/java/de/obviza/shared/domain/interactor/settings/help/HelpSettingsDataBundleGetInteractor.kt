/*
 * Looks up the data bundle for one help settings type through HelpSettingsDataStore.
 */
package de.obviza.shared.domain.interactor.settings.help

import de.obviza.shared.domain.data_store.settings.HelpSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel

class HelpSettingsDataBundleGetInteractor(
    private val helpSettingsDataStore: HelpSettingsDataStore
) {
    /**
     * The store's Result, success or failure, is returned unchanged.
     */
    suspend fun exec(type: SettingsDataModel.Type): Result<DataBundle> =
        helpSettingsDataStore.getHelpSettingsTypeDataBundle(type)
}
