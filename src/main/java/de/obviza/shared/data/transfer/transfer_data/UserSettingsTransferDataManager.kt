/*
 * Runs the user settings migration through SettingsTransferManager with no ignored tables. Any
 * Exception is returned as a failed Result wrapped in SettingsTransferException.
 */
package de.obviza.shared.data.transfer.transfer_data

import de.obviza.shared.domain.exception.SettingsTransferException
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo
import de.obviza.shared.domain.transfer.transfer_manager.SettingsTransferManager

class UserSettingsTransferDataManager(
    private val settingsTransferManager: SettingsTransferManager,
) {
    suspend fun migrateUserSettings(data: List<SettingInfo>): Result<Unit> {
        return runCatching {
            try {
                // This calls exec without a table set, unlike the app settings migration, so no
                // table is named to be skipped.
                settingsTransferManager.exec(data)
            } catch (e: Exception) {
                throw SettingsTransferException(e)
            }
        }
    }
}
