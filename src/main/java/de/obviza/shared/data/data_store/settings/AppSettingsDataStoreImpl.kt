/*
 * Builds the app settings menu from the user's roles and maps a chosen menu entry to the bundle
 * for its screen. loadSettingsData asks UserRoleDataManager for the roles, fills the shared list
 * through fillData, and then emits a new holder on the state flow. getSettingsDataBundle does not
 * read that list and works only from the entry's type.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.domain.data_store.settings.AppSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.DesignSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.GeneralSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.LanguageSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle
import de.obviza.shared.domain.model.settings.type.AppSettingsType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Builds the app settings menu once, with the Teltetec entry present only for Teltetec users.
 */
internal class AppSettingsDataStoreImpl(
    private val userRoleDataManager: UserRoleDataManager,
) : AppSettingsDataStore {

    /**
     * The list is private and never cleared in this class, so once it is filled it fixes the menu
     * for this instance, and the roles are not read again.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()

    /**
     * The flow starts as a holder around the empty list, so collectors see no entries until
     * loadSettingsData succeeds.
     */
    private val mutableSettingsFlow = MutableStateFlow(
        value = SettingsDataHolder(data)
    )

    override val settingsFlow: Flow<SettingsDataHolder> = mutableSettingsFlow

    override suspend fun loadSettingsData(): Result<Unit> {
        return runCatching {
            // If getRoles throws, the list stays empty and runCatching returns a failure, so the
            // next call retries the role lookup.
            if (data.isEmpty()) {
                val isTeltetec = userRoleDataManager.getRoles().isTeltetecUser
                fillData(isTeltetec)
                // The list is complete before emitData runs, so this single emission already
                // carries every entry.
                emitData()
            }
        }
    }

    override suspend fun getSettingsDataBundle(setting: SettingsDataModel): Result<DataBundle> {
        return runCatching {
            // A new bundle is created on each call, and the user's role is not checked here. Any
            // type outside these five reaches the else branch and comes back as a failed Result
            // holding an IllegalArgumentException rather than being thrown.
            when (setting.type) {
                AppSettingsType.PRACTICE -> PracticeSettingsDataBundle()
                AppSettingsType.GENERAL -> GeneralSettingsDataBundle()
                AppSettingsType.LANGUAGE -> LanguageSettingsDataBundle()
                AppSettingsType.DESIGN ->  DesignSettingsDataBundle()
                AppSettingsType.TELTETEC ->  TeltetecSettingsDataBundle()
                else -> throw IllegalArgumentException("Cannot provide bundle for a setting with type ${setting.type}")
            }
        }
    }

    /**
     * Adds entries in this order: Practice, Teltetec (Teltetec users only), General, Design,
     * Language. That gives five entries for Teltetec users and four for others. Every badge count
     * starts at 0.
     */
    private fun fillData(isTeltetecUser: Boolean) {
        // Every entry added here uses group 0, so position in the list is what orders them.
        data.add(
            element = SettingsDataModel.MoreOption(
                icon = ImageRes.IcoLearn,
                title = TextRes.AppSettingsItemPractice,
                group = 0,
                type = AppSettingsType.PRACTICE,
            )
        )
        // Inserting Teltetec right after Practice shifts the later entries: General sits at index
        // 2 for a Teltetec user and at index 1 otherwise.
        if(isTeltetecUser) {
            data.add(
                element = SettingsDataModel.MoreOption(
                    icon = ImageRes.IcoTeltetec,
                    title = TextRes.AppSettingsItemTeltetec,
                    group = 0,
                    type = AppSettingsType.TELTETEC,
                )
            )
        }
        data.add(
            element = SettingsDataModel.MoreOption(
                icon = ImageRes.IcoSettings,
                title = TextRes.AppSettingsItemGeneral,
                group = 0,
                type = AppSettingsType.GENERAL,
            )
        )
        data.add(
            element = SettingsDataModel.MoreOption(
                icon = ImageRes.IcoDesign,
                title = TextRes.AppSettingsItemDesign,
                group = 0,
                type = AppSettingsType.DESIGN,
            )
        )
        data.add(
            element = SettingsDataModel.MoreOption(
                icon = ImageRes.IcoSpeech,
                title = TextRes.AppSettingsItemLanguage,
                group = 0,
                type = AppSettingsType.LANGUAGE,
            )
        )
    }

    /**
     * update swaps in a new holder around the same list; in this class it is reached only after
     * loadSettingsData fills an empty list.
     */
    private fun emitData() {
        mutableSettingsFlow.update {
            SettingsDataHolder(data)
        }
    }
}
