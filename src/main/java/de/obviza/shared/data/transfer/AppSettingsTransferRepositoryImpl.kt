/*
 * Migrates app settings by passing the setting list straight to the app-settings transfer data
 * manager and returning its Result unchanged, with no checks or mapping of its own.
 */
package de.obviza.shared.data.transfer

import de.obviza.shared.data.transfer.transfer_data.AppSettingsTransferDataManager
import de.obviza.shared.domain.transfer.settings.AppSettingsTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

class AppSettingsTransferRepositoryImpl(
    private val appSettingsTransferDataManager: AppSettingsTransferDataManager
) : AppSettingsTransferRepository {
    override suspend fun migrate(data: List<SettingInfo>): Result<Unit> {
        return appSettingsTransferDataManager.migrateAppSettings(data)
    }
}
