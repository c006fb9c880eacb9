/*
 * Replaces stored preferences with a given list of settings. exec first clears every preference
 * except the excluded keys, then writes each setting in list order through the typed Prefs put
 * call that matches its subtype.
 */
package de.obviza.shared.data.transfer

import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo
import de.obviza.shared.domain.transfer.transfer_manager.SettingsTransferManager
import de.obviza.shared.domain.util.Prefs

class SettingsTransferManagerImpl(
    private val prefs: Prefs
) : SettingsTransferManager {

    override suspend fun exec(data: List<SettingInfo>, excludeKeys: Set<String>) {
        // Clearing must come first, or it would erase the values just written.
        prefs.clearAll(excludeKeys)
        data.forEach(::migrateItem)
    }

    private fun migrateItem(info: SettingInfo) {
        // The when covers all six SettingInfo subtypes, so each key is stored with the type its
        // subtype carries.
        when (info) {
            is SettingInfo.Int -> prefs.putInt(info.key, info.value)
            is SettingInfo.Long -> prefs.putLong(info.key, info.value)
            is SettingInfo.Float -> prefs.putFloat(info.key, info.value)
            is SettingInfo.Double -> prefs.putDouble(info.key, info.value)
            is SettingInfo.String -> prefs.putString(info.key, info.value)
            is SettingInfo.Boolean -> prefs.putBoolean(info.key, info.value)
        }
    }
}
