/*
 * Declares a suspending migration of typed settings whose outcome is returned as a Result.
 */
package de.obviza.shared.domain.transfer.settings

import de.obviza.shared.domain.common.Repository
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

interface UserSettingsTransferRepository : Repository {
    suspend fun migrate(data: List<SettingInfo>): Result<Unit>
}
