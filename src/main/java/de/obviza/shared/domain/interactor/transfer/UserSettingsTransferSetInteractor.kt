/*
 * Passes a list of user setting entries to the user settings transfer repository's migrate call,
 * suspends until it finishes, and returns its result.
 */
package de.obviza.shared.domain.interactor.transfer

import de.obviza.shared.domain.transfer.settings.UserSettingsTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

class UserSettingsTransferSetInteractor(
    private val userSettingsTransferRepository: UserSettingsTransferRepository,
) {

    suspend fun exec(data: List<SettingInfo>) = userSettingsTransferRepository.migrate(data)
}
