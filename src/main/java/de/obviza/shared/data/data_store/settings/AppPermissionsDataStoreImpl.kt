/*
 * Holds a fixed list of five app permission entries and publishes it through a state flow. The
 * entries are internet, identity and contacts, storage, camera and microphone. The flow starts
 * with a holder around the still-empty list. loadData fills the list and emits a new holder only
 * on its first run, so collectors see no entries until it has been called.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.domain.data_store.settings.AppPermissionsSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.AppPermissionsSettingType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AppPermissionsDataStoreImpl : AppPermissionsSettingsDataStore {

    /**
     * This list is shared by fillData and every holder created here, and nothing in this class
     * removes entries, so an empty list means the data has not been loaded yet.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()

    private val mutableDataFlow = MutableStateFlow(
        value = SettingsDataHolder(data)
    )

    /**
     * Exposed as a plain Flow, so callers can read holders through this property but cannot set
     * the value.
     */
    override val dataFlow: Flow<SettingsDataHolder> = mutableDataFlow

    override suspend fun loadData(): Result<Unit> {
        return runCatching {
            // The emptiness check turns repeated calls into no-ops, so entries are never added
            // twice; filling before emitting means the new holder already sees all five entries.
            if (data.isEmpty()) {
                fillData()
                emitData()
            }
        }
    }

    private fun fillData() {
        data.add(
            element = SettingsDataModel.AppPermission(
                icon = ImageRes.IcoGlobe,
                title = TextRes.AppPermissionsSettingsItemInternetTitle,
                subTitle = TextRes.AppPermissionsSettingsItemInternetSubtittle,
                type = AppPermissionsSettingType.INTERNET,
            )
        )
        data.add(
            element = SettingsDataModel.AppPermission(
                icon = ImageRes.IcoReprofiling,
                title = TextRes.AppPermissionsSettingsItemIdentityAndContactsTitle,
                subTitle = TextRes.AppPermissionsSettingsItemIdentityAndContactsSubtitle,
                type = AppPermissionsSettingType.IDENTITY_AND_CONTACTS,
            )
        )
        data.add(
            element = SettingsDataModel.AppPermission(
                icon = ImageRes.IcoDatabase,
                title = TextRes.AppPermissionsSettingsItemStorageTitle,
                subTitle = TextRes.AppPermissionsSettingsItemStorageSubtitle,
                type = AppPermissionsSettingType.STORAGE,
            )
        )
        data.add(
            element = SettingsDataModel.AppPermission(
                icon = ImageRes.IcoCam,
                title = TextRes.AppPermissionsSettingsItemCameraTitle,
                subTitle = TextRes.AppPermissionsSettingsItemCameraSubtitle,
                type = AppPermissionsSettingType.CAMERA,
            )
        )
        data.add(
            element = SettingsDataModel.AppPermission(
                icon = ImageRes.IcoMic,
                title = TextRes.AppPermissionsSettingsItemMicrophoneTitle,
                subTitle = TextRes.AppPermissionsSettingsItemMicrophoneSubtitle,
                type = AppPermissionsSettingType.MICROPHONE,
            )
        )
    }

    private fun emitData() {
        // Each emission builds a new holder around the same list instead of reusing the initial
        // holder.
        mutableDataFlow.update {
            SettingsDataHolder(data)
        }
    }
}
