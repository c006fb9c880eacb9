/*
 * Supplies the help section of the settings screen: a fixed list of eight menu options and, for a
 * chosen option, the bundle that describes what to open. loadSettingsData fills the in-memory list
 * once and publishes it through a state flow that callers collect via settingsFlow.
 * getHelpSettingsTypeDataBundle maps an option type either to a local bundle (app permissions,
 * data processing) or, through getHelpWebContentBundle, to a title and web address. The user's
 * strict-mode flag is read at two points: once when the list is built, to disable the data
 * processing entry, and again on each data processing bundle request.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.domain.data_store.settings.HelpSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppPermissionsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DataProcessingSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.type.HelpSettingsType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class HelpSettingsDataStoreImpl(
    private val userRoleDataManager: UserRoleDataManager
) : HelpSettingsDataStore {

    /**
     * Backing list shared by fillData, emitData and the flow; it is changed in place and never
     * cleared, so its emptiness marks whether the options were already built.
     */
    private val data by lazy {
        mutableListOf<SettingsDataModel>()
    }

    /**
     * Reading data here runs the lazy initializer at construction, so the initial value wraps the
     * same, still empty, list instance that fillData later fills.
     */
    private val dataFlow = MutableStateFlow(
        SettingsDataHolder(data)
    )
    override val settingsFlow: Flow<SettingsDataHolder>
        get() = dataFlow

    /**
     * The first call fills and emits, and later calls do nothing and succeed; an exception while
     * building the list, for example from the role lookup, comes back as a failed Result.
     */
    override suspend fun loadSettingsData(): Result<Unit> = runCatching {
        if (data.isEmpty()) {
            fillData()
            emitData()
        }
    }

    /**
     * A null type fails with IllegalArgumentException, and because runCatching catches every
     * Throwable, the NotImplementedError raised for an unknown type also returns as a failed
     * Result instead of escaping.
     */
    override suspend fun getHelpSettingsTypeDataBundle(type: SettingsDataModel.Type?): Result<DataBundle> = runCatching {
        val type = requireNotNull(type) { "type is null" }
        when {
            type == HelpSettingsType.APP_PERMISSIONS -> {
                AppPermissionsDataBundle()
            }

            type == HelpSettingsType.DATA_PROCESSING -> {
                // Strict mode is checked at request time, so this answer follows the current role,
                // not the enabled flag fixed when the list was built.
                if (userRoleDataManager.getRoles().isInStrictMode) {
                    val msg = MessageInfo(
                        title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                        subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                        ico = ImageRes.IcoDataProtectionOn1,
                        type = MessageInfo.Type.DEFAULT
                    )
                    MessageInfoDataBundle(msg)
                } else {
                    DataProcessingSettingsDataBundle()
                }
            }

            else -> {
                return@runCatching getHelpWebContentBundle(type)
            }
        }
    }

    /**
     * Each branch yields a Pair that is destructured into title and address; types handled locally
     * by the caller, or any type not listed, reach the else branch.
     */
    private fun getHelpWebContentBundle(type: SettingsDataModel.Type): WebContentDataBundle {
        val (titleId, url) = when {
            type == HelpSettingsType.HELP_CENTER -> {
                TextRes.HelpSettingsItemHelpCenter to "https://www.vocab-trainer.example/help/"
            }

            type == HelpSettingsType.CONTACT_PAGE -> {
                TextRes.HelpSettingsItemContactPage to "https://www.vocab-trainer.example/classic/service/support/contact/"
            }

            type == HelpSettingsType.TERMS_AND_CONDITIONS -> {
                TextRes.HelpSettingsItemTermsAndConditions to "https://www.vocab-trainer.example/agb_text.html"
            }

            type == HelpSettingsType.PRIVACY_POLICY -> {
                TextRes.HelpSettingsItemPrivacyPolicy to "https://www.vocab-trainer.example/datenschutz_text.html"
            }

            type == HelpSettingsType.DATA_SUBJECT_RIGHTS -> {
                TextRes.HelpSettingsItemDataSubjectRights to "https://www.vocab-trainer.example/classic/datenschutz/"
            }

            type == HelpSettingsType.IMPRINT -> {
                TextRes.HelpSettingsItemDataImprint to "https://www.vocab-trainer.example/impressum_text.html"
            }

            else -> {
                throw NotImplementedError("Unsupported type-> $type yet. Fix it!")
            }
        }
        return WebContentDataBundle(
            title = titleId,
            url = url
        )
    }

    /**
     * Appends the options in display order; calling it twice would duplicate all eight, which
     * loadSettingsData prevents by checking for an empty list first.
     */
    private fun fillData() {
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoHelp,
                title = TextRes.HelpSettingsItemHelpCenter,
                null,
                true,
                group = group1,
                type = HelpSettingsType.HELP_CENTER
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoSupportForm,
                title = TextRes.HelpSettingsItemContactPage,
                null,
                true,
                group = group2,
                type = HelpSettingsType.CONTACT_PAGE
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoInUse,
                title = TextRes.HelpSettingsItemTermsAndConditions,
                null,
                true,
                group = group3,
                type = HelpSettingsType.TERMS_AND_CONDITIONS
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoDataProtectionOn1,
                title = TextRes.HelpSettingsItemPrivacyPolicy,
                null,
                true,
                group = group3,
                type = HelpSettingsType.PRIVACY_POLICY
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoLock,
                title = TextRes.HelpSettingsItemAppPermissions,
                null,
                true,
                group = group3,
                type = HelpSettingsType.APP_PERMISSIONS
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoUser,
                title = TextRes.HelpSettingsItemDataSubjectRights,
                null,
                true,
                group = group3,
                type = HelpSettingsType.DATA_SUBJECT_RIGHTS
            )
        )
        // This is the only entry that depends on the user: in strict mode it is added disabled,
        // and that value stays as it is because the list is built only once.
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoDataProcessing,
                title = TextRes.HelpSettingsItemDataProcessing,
                null,
                true,
                group = group3,
                type = HelpSettingsType.DATA_PROCESSING,
                enabled = !userRoleDataManager.getRoles().isInStrictMode
            )
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoImprint,
                title = TextRes.HelpSettingsItemDataImprint,
                null,
                true,
                group = group4,
                type = HelpSettingsType.IMPRINT
            )
        )
    }

    /**
     * Group numbers handed to each option: help center uses 1, contact page 2, the five legal and
     * permission entries 3, and imprint 4.
     */
    companion object {
        private const val group1 = 1
        private const val group2 = 2
        private const val group3 = 3
        private const val group4 = 4
    }

    /**
     * Wraps the list in a new holder and makes it the flow's value; callers run it only after
     * changing the list.
     */
    private fun emitData() {
        dataFlow.update {
            SettingsDataHolder(data)
        }
    }
}
