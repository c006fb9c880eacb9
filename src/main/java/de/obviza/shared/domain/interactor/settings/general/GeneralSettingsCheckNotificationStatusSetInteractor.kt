/*
 * Asks the general settings data store to check the notification status, suspending until the
 * store's call completes.
 */
package de.obviza.shared.domain.interactor.settings.general

import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore

class GeneralSettingsCheckNotificationStatusSetInteractor(
    private val generalSettingsDataStore: GeneralSettingsDataStore
) {
    suspend fun exec() = generalSettingsDataStore.checkNotificationStatus()
}
