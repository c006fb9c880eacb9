/*
 * Supplies app-wide setting entries as SettingInfo, declaring that any Exception may be thrown.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider

import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo

interface AppSettingsTransferModelProvider {
    @Throws(Exception::class)
    fun provide(): List<SettingInfo>
}
