/*
 * Supplies the data behind a more-options screen: the signed-in user's header info, the grouped
 * list of option rows, and the bundle to open when a row is tapped. The two Flow methods keep
 * re-emitting as their sources change: user data is mapped with an avatar path, and each roles
 * emission is rebuilt into four row groups. The suspend methods are one-shot and wrap any thrown
 * error into a Result failure. Role flags decide both how rows are drawn and which bundle a tap
 * returns, so getUserOptions and getSettingsTypeDataBundle must be changed together. Leaving for
 * the old app sends an analytics event and then logs the user out.
 */
package de.obviza.shared.data.data_store.more_options

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.external_link.MoreOptionsExternalLinkDataManager
import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.mapper.options.MoreOptionsUserInfoMapper
import de.obviza.shared.domain.data_store.more_options.MoreOptionsDataStore
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.model.options.bundle.MoreOptionsClientFeedbackComponentDataBundle
import de.obviza.shared.domain.model.settings.MoreOptionSettingsGroupModel
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.HelpSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.settings.type.MoreOptionsType
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Holds no mutable state of its own; every answer is computed from the injected managers on each
 * call. The dependency named clientSurveyDataManager supplies both the client survey link and the
 * teaching link.
 */
internal class MoreOptionsDataStoreImpl(
    private val userRoleDataManager: UserRoleDataManager,
    private val userDataManager: UserDataManager,
    private val moreOptionsUserInfoMapper: MoreOptionsUserInfoMapper,
    private val appSettingsManager: AppSettingsManager,
    private val debugModeProvider: DebugModeProvider,
    private val clientSurveyDataManager: MoreOptionsExternalLinkDataManager,
    private val deeplinkShareManager: DeeplinkShareManager,
    private val logoutDataManager: LogoutDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    private val mediaDataManager: MediaDataManager
): MoreOptionsDataStore {
    /**
     * Header info for the signed-in user, re-emitted whenever the underlying user data flow emits.
     */
    override fun getUserInfoFlow(): Flow<MoreOptionsUserInfoModel> = flow {
        val curUserId = appSettingsManager.currentUserId
        // With no current user id the flow completes without emitting anything, so collectors see
        // an empty stream rather than an error.
        curUserId?.let {
            // The id is read a second time through requireCurrentUserId, so the user must still be
            // set when the flow is collected.
            emitAll(userDataManager.getUserDataModelFlow(appSettingsManager.requireCurrentUserId())
                .map {
                    // The avatar path is looked up only when avatarMediaId is non-null; otherwise
                    // the mapper receives null for it.
                    moreOptionsUserInfoMapper.toModel(
                        it,
                        it.avatarMediaId?.let { mediaId ->
                            mediaDataManager.getAchievementMediaPath(mediaId)
                        }
                    )
                })
        }
    }

    /**
     * Each roles emission produces a complete new list of groups, so a role change replaces the
     * whole menu rather than patching single rows.
     */
    override fun getListDataFlow(): Flow<List<MoreOptionSettingsGroupModel>> = flow {
        emitAll(userRoleDataManager.getRolesFlow().map {
            fillData(
                isTeacher = it.isTeacher, isParent = it.isParent, isInStrictMode = it.isInStrictMode
            )
        })
    }

    /**
     * One-shot version of getUserInfoFlow. Any exception, including one from requireCurrentUserId
     * when no user is set, is returned as a failure instead of being thrown.
     */
    override suspend fun preloadUserInfo(): Result<MoreOptionsUserInfoModel> = runCatching  {
        val userInfo = userDataManager.getUserDataModel(appSettingsManager.requireCurrentUserId())
        moreOptionsUserInfoMapper.toModel(
            userInfo,
            userInfo.avatarMediaId?.let { avatarMediaId ->
                mediaDataManager.getAchievementMediaPath(avatarMediaId)
            }
        )
    }

    override suspend fun getOldAppDataBundle(clientFeedBackLink: String?): Result<OldAppDataBundle> = runCatching {
        // Track the switch and log the user out before handing over to the old app
        analyticsManager.sendEvent(amplitudeEventProvider.goToOldAppEvent)
        // Runs only after sendEvent returns. If the event call throws, no logout happens and the
        // caller gets a failure.
        logoutDataManager.logoutUser()
        OldAppDataBundle(clientFeedBackLink)
    }

    /**
     * Always succeeds with an empty bundle; the runCatching only keeps the Result signature
     * uniform with the other methods.
     */
    override suspend fun getClientFeedbackDataBundle(): Result<MoreOptionsClientFeedbackComponentDataBundle> = runCatching {
        MoreOptionsClientFeedbackComponentDataBundle()
    }

    /**
     * Maps a tapped row's type to the bundle the caller should open. The answer depends on the
     * current roles for TEACHING and FAMILY.
     */
    override suspend fun getSettingsTypeDataBundle(type: SettingsDataModel.Type): Result<DataBundle> = runCatching {
        // A type that is not a MoreOptionsType fails this check; runCatching turns the resulting
        // IllegalArgumentException into a failure.
        require(type is MoreOptionsType)
        // User id and roles are fetched before branching, so a failure in either fails every type,
        // including those that need neither.
        val userId = appSettingsManager.requireCurrentUserId()
        val roles = userRoleDataManager.getRoles()
        when (type) {
            MoreOptionsType.CLIENT_SURVEY -> WebContentDataBundle(
                title = TextRes.ClientSurveyToolbarTitle,
                clientSurveyDataManager.getClientSurveyLink(userId),
            )
            // Teachers get the teaching link to open in an external browser. Everyone else gets an
            // explanatory message, matching the row's chevron rule in getUserOptions.
            MoreOptionsType.TEACHING -> {
                if (roles.isTeacher) {
                    ExternalWebBrowserDataBundle(clientSurveyDataManager.getTeachingLink(userId))
                } else {
                    MessageInfoDataBundle(
                        MessageInfo(
                            type = MessageInfo.Type.DEFAULT,
                            title = TextRes.MoreOptionsMsgNotTeacherMessageTitle,
                            subtitle = TextRes.MoreOptionsMsgNotTeacherMessageSubtitle,
                            ico = ImageRes.IcoSchool,
                        )
                    )
                }
            }
            // Share bundle for the current user, tagged with the fixed source string
            // "more_options".
            MoreOptionsType.RECOMMEND_APP -> deeplinkShareManager.getBundleForShare(ShareDataBundle.AppClick(userId, "more_options"))
            // Strict mode is checked first. For example, a teacher in strict mode gets the
            // strict-functionality message, not the member list, which matches the family row
            // drawn without a chevron.
            MoreOptionsType.FAMILY -> {
                when {
                    roles.isInStrictMode -> MessageInfoDataBundle(
                        MessageInfo(
                            type = MessageInfo.Type.DEFAULT,
                            title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                            subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                            ico = ImageRes.IcoDataProtectionOn1,
                        )
                    )
                    roles.isTeacher || roles.isParent -> FamilyMemberListDataBundle()
                    else -> MessageInfoDataBundle(
                        MessageInfo(
                            type = MessageInfo.Type.DEFAULT,
                            title = TextRes.MoreOptionsMsgNotParentMessageTitle,
                            subtitle = TextRes.MoreOptionsMsgNotParentMessageSubtitle,
                            ico = ImageRes.IcoFamily,
                        )
                    )
                }
            }
            MoreOptionsType.GRAMMAR_TUTOR -> GrammarTutorDataBundle()
            MoreOptionsType.HELP -> HelpSettingsDataBundle()
            MoreOptionsType.APP_SETTINGS -> AppSettingsDataBundle()
            MoreOptionsType.GAMES -> GamesDataBundle()
            MoreOptionsType.DEV_MENU -> DevSettingsDataBundle()
            // All five constructor arguments are null, so the book search opens without any preset
            // values.
            MoreOptionsType.SELECT_BOOK -> ShopBooksSearchDataBundle(null, null, null, null, null)
            else -> throw NotImplementedError("Unsupported type-> $type yet. Fix it!")
        }
    }

    /**
     * Strict mode replaces the packages screen with the same strict-functionality message used for
     * FAMILY.
     */
    override suspend fun getPackagesAndPricesDataBundle(): Result<DataBundle> = runCatching {
        if (userRoleDataManager.getRoles().isInStrictMode){
            MessageInfoDataBundle(
                MessageInfo(
                    type = MessageInfo.Type.DEFAULT,
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                )
            )
        } else {
            PackagesAndPricesDataBundle(null)
        }
    }

    /**
     * Group order here is the on-screen order: quick access, dev, user, then app. It matches the
     * group numbers 0 to 3 set on the rows themselves. Only the quick-access group is horizontal.
     */
    private fun fillData(
        isTeacher: Boolean = false,
        isParent: Boolean = false,
        isInStrictMode: Boolean = false
    ): List<MoreOptionSettingsGroupModel> {
        val data = mutableListOf<MoreOptionSettingsGroupModel>()

        // Add quick access options
        data.add(MoreOptionSettingsGroupModel(true, getQuickAccessOptions()))

        // Add dev options
        data.add(MoreOptionSettingsGroupModel(false, getDevOptions()))

        // Add user related options
        data.add(
            MoreOptionSettingsGroupModel(
                isHorizontal = false,
                settings = getUserOptions(isInStrictMode = isInStrictMode, isTeacher = isTeacher, isParent = isParent),
            )
        )

        // Add Application related options
        data.add(MoreOptionSettingsGroupModel(false, getAppOptions()))

        return data
    }

    /**
     * Rows in group 0; they do not depend on roles and are always present.
     */
    private fun getQuickAccessOptions() = listOf(
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoGrammarTutor,
            title = TextRes.MoreOptionsItemGrammarTutor,
            type = MoreOptionsType.GRAMMAR_TUTOR, group = 0
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoSearch,
            title = TextRes.MoreOptionsItemSelectBook,
            type = MoreOptionsType.SELECT_BOOK, group = 0
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoGame,
            title = TextRes.MoreOptionsItemGames,
            type = MoreOptionsType.GAMES, group = 0
        )
    )

    /**
     * Rows in group 3; they are always present regardless of role.
     */
    private fun getAppOptions() = listOf(
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoSettings,
            title = TextRes.MoreOptionsItemAppSettings,
            type = MoreOptionsType.APP_SETTINGS, group = 3
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoHelp,
            title = TextRes.MoreOptionsItemHelp,
            type = MoreOptionsType.HELP, group = 3
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoFeedback,
            title = TextRes.MoreOptionsItemClientSurvey,
            type = MoreOptionsType.CLIENT_SURVEY, group = 3
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoShare,
            title = TextRes.MoreOptionsItemRecommendApp,
            type = MoreOptionsType.RECOMMEND_APP, group = 3
        )
    )

    /**
     * Both rows are always present; the role flags only set their chevron. For example, a parent
     * not in strict mode gets a chevron on Family but not on Teaching.
     */
    private fun getUserOptions(isInStrictMode: Boolean, isTeacher: Boolean, isParent: Boolean) = buildList {
        // Add family option, highlighted when it is available
        add(SettingsDataModel.MoreOption(
            icon = ImageRes.IcoFamily, title = TextRes.MoreOptionsItemFamily, type = MoreOptionsType.FAMILY, group = 2, chevron = !isInStrictMode && (isParent || isTeacher)
        ))

        // Add teaching option, highlighted for teachers
        add(SettingsDataModel.MoreOption(
            icon = ImageRes.IcoSchool,
            title = TextRes.MoreOptionsItemTeaching,
            type = MoreOptionsType.TEACHING, group = 2,
            chevron = isTeacher
        ))
    }

    /**
     * Rows in group 1. GO_TO_OLD_APP is always added, while the dev menu row is conditional.
     */
    private fun getDevOptions() = buildList {
        // Add back to old version option
        add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoBackToStorage,
                title = TextRes.MoreOptionsItemGoToOldApp,
                type = MoreOptionsType.GO_TO_OLD_APP, group = 1
            )
        )

        // Add dev menu option if  allowed
        val roles = userRoleDataManager.getRoles()
        // The dev menu row appears in debug builds or for developer accounts; otherwise group 1
        // holds only the old-app row.
        if (debugModeProvider.isInDebug || roles.isDeveloper) {
            add(
                SettingsDataModel.MoreOption(
                    icon = ImageRes.IcoSettings,
                    title = TextRes.MoreOptionsItemDevMenu,
                    type = MoreOptionsType.DEV_MENU, group = 1
                )
            )
        }
    }
}
