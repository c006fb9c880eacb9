/*
 * Declares a suspending call that takes typed settings and a set of keys to exclude, which
 * defaults to empty.
 */
package de.obviza.shared.domain.transfer.transfer_manager

interface SettingsTransferManager {
    suspend fun exec(data: List<SettingInfo>, excludeKeys: Set<String> = emptySet())
}
