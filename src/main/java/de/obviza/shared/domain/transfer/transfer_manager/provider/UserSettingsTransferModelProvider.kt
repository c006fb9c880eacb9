/*
 * Supplies the setting entries that belong to one given user as SettingInfo, declaring that any
 * Exception may be thrown.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider

import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

interface UserSettingsTransferModelProvider {
    @Throws(Exception::class)
    fun provide(user: UserTransferModel): List<SettingInfo>
}
