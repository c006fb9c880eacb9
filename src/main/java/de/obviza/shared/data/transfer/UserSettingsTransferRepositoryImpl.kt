/*
 * Migrates user settings by passing the setting list straight to the user-settings transfer data
 * manager and returning its Result unchanged, with no checks or mapping of its own.
 */
package de.obviza.shared.data.transfer

import de.obviza.shared.data.transfer.transfer_data.UserSettingsTransferDataManager
import de.obviza.shared.domain.transfer.settings.UserSettingsTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

class UserSettingsTransferRepositoryImpl(
    private val userSettingsTransferDataManager: UserSettingsTransferDataManager
) : UserSettingsTransferRepository {
    override suspend fun migrate(data: List<SettingInfo>): Result<Unit> {
        return userSettingsTransferDataManager.migrateUserSettings(data)
    }
}
