package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsAccountModel
import kotlinx.coroutines.flow.Flow

interface ParentSettingsDataStore {
    val settingsFlow: Flow<SettingsDataHolder>

    val accountDataFlow: Flow<ParentSettingsAccountModel>

    suspend fun loadData(childId: String): Result<Unit>

    suspend fun getBlockingLoadingComponentDataBundle(): Result<BlockingLoadingComponentBundle>

    /**
     * Success carries a Boolean flag, kept apart from failure; the other settings stores return
     * Unit or a bundle here instead.
     */
    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Boolean>

    /**
     * Takes its own childId; nothing in this interface ties it to the one passed to loadData.
     */
    suspend fun saveSettings(childId: String): Result<MessageInfoDataBundle>

    /**
     * Shows the given settings for the child whose account data is already loaded; both the
     * initial and the edited settings are replaced.
     */
    fun loadSettingsData(settings: ChildSettingsModel): Result<Unit>

    /** Media path of the avatar, or null when the avatar has no media. */
    suspend fun getUserAvatar(avatarId: String): Result<String?>
}
