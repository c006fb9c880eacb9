/*
 * Passes a list of app setting entries to the app settings transfer repository's migrate call.
 */
package de.obviza.shared.domain.interactor.transfer

import de.obviza.shared.domain.transfer.settings.AppSettingsTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

class AppSettingsTransferSetInteractor(
    private val repository: AppSettingsTransferRepository,
) {

    /**
     * Suspends until migrate finishes and returns whatever migrate returns.
     */
    suspend fun exec(data: List<SettingInfo>) = repository.migrate(data)
}
