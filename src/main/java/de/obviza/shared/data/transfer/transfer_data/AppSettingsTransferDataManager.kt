/*
 * Runs the app-level settings migration through SettingsTransferManager and names appLanguage as a
 * table whose rows it should ignore. The outcome is reported as a Result rather than thrown.
 */
package de.obviza.shared.data.transfer.transfer_data

import de.obviza.shared.domain.exception.SettingsTransferException
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo
import de.obviza.shared.domain.transfer.transfer_manager.SettingsTransferManager

class AppSettingsTransferDataManager(
    private val settingsTransferManager: SettingsTransferManager,
) {
    suspend fun migrateAppSettings(data: List<SettingInfo>): Result<Unit> {
        return runCatching {
            try {
                // appLanguage is the only table listed. How exec treats its rows is decided inside
                // SettingsTransferManager.
                val tablesWithIgnoredRows: Set<String> = setOf("appLanguage")
                settingsTransferManager.exec(data, tablesWithIgnoredRows)
            } catch (e: Exception) {
                // An Exception from exec is rethrown wrapped in SettingsTransferException, and
                // runCatching turns that into Result.failure.
                throw SettingsTransferException(e)
            }
        }
    }
}
