/*
 * Forwards a child's settings model to the parent settings store's loadSettingsData and returns
 * its result, and unlike its neighbours this exec is not a suspend function.
 */
package de.obviza.shared.domain.interactor.settings.family_settings

import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel

class ParentSettingsDataLoaderInteractor(private val familySettingsDataStore: ParentSettingsDataStore) {
    fun exec(settings: ChildSettingsModel) = familySettingsDataStore.loadSettingsData(settings)
}
