/*
 * Keeps one child's family settings as an editable list of settings rows for a parent, and writes
 * the changed values back to the remote service. loadData, or loadSettingsData after it, fills two
 * copies of the settings model: a snapshot and a working copy. It then builds the row list and
 * publishes it and the account data through state flows. Each update sent to
 * handleSettingsDataUpdate is routed by its setting type. The matching handler changes the working
 * copy and replaces the affected rows, and the list is then published again. saveSettings compares
 * the snapshot with the working copy and sends the working copy only when they differ.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsChildRestrictionsModel
import de.obviza.shared.domain.model.settings.family_settings.ChildSettingsModel
import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.exception.mapper.network.ParentSettingsSetExceptionMapper
import de.obviza.shared.data.mapper.settings.family.ParentSettingsAccountModelMapper
import de.obviza.shared.data.mapper.settings.family.ParentSettingsChildSettingsModelMapper
import de.obviza.shared.data.net.user.factory.FamilySettingsSetRequestFactory
import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsAccountModel
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsChildSettingsModel
import de.obviza.shared.domain.model.settings.type.ParentSettingType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

/**
 * All mutable state lives in this instance and is changed without locking, so each instance serves
 * one child's settings screen at a time. loadData or loadSettingsData must run before updates or
 * saves have any effect, because every setter works through a safe call on actualSettings.
 */
internal class ParentSettingsDataStoreImpl(
    private val userSettingsManager: UserSettingsManager,
    private val familySettingsRemoteDataManager: FamilySettingsRemoteDataManager,
    private val familySettingsSetRequestFactory: FamilySettingsSetRequestFactory,
    private val parentSettingsSetExceptionMapper: ParentSettingsSetExceptionMapper,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val mediaDataManager: MediaDataManager,
    private val parentSettingsAccountModelMapper: ParentSettingsAccountModelMapper,
    private val parentSettingsChildSettingsModelMapper: ParentSettingsChildSettingsModelMapper
) : ParentSettingsDataStore {

    /**
     * Snapshot taken at load time. It is only replaced by the two load methods, so it is the
     * baseline that areSettingsChanged compares against.
     */
    private var initialSettings: ParentSettingsChildSettingsModel? = null
    /**
     * Working copy changed by the setters. It starts out as the same instance as initialSettings,
     * and every edit replaces it through copy rather than changing it in place.
     */
    private var actualSettings: ParentSettingsChildSettingsModel? = null

    /**
     * Backing list of rows in display order. Handlers find rows by type with indexOfFirst, so each
     * type should appear at most once; otherwise only the first match is updated.
     */
    private val data = mutableListOf<SettingsDataModel>()

    /**
     * Starts with an empty holder, so collectors see an empty row list until a load has filled the
     * data.
     */
    private val settingsDataFlow = MutableStateFlow(SettingsDataHolder(mutableListOf()))

    /**
     * Null until a load succeeds; the public accountDataFlow hides this null state.
     */
    private val childAccountInfoDataFlow = MutableStateFlow<ParentSettingsAccountModel?>(null)

    /**
     * Fetches the child's settings, maps them into the account model and the settings model, and
     * only then replaces state. An exception at any fetch or mapping step therefore leaves the
     * previous snapshot, working copy and rows untouched, and it comes back as a failed Result.
     */
    override suspend fun loadData(childId: String): Result<Unit> {
        return try {
            val parentSettingsContent = familySettingsRemoteDataManager.getFamilyMemberSettings(childId)
            val childAccountData = parentSettingsAccountModelMapper.toModel(
                dto = parentSettingsContent,
                avatarMediaPath = getAvatarMediaPath(parentSettingsContent.preferences.userAvatarId)
            )
            val childSettings = parentSettingsChildSettingsModelMapper.toModel(parentSettingsContent.preferences)

            // Both fields get the same instance, so areSettingsChanged returns false right after a
            // load, until the first edit.
            initialSettings = childSettings
            actualSettings = childSettings
            // Rebuilds every row from the freshly loaded values and emits both the account data
            // and the rows.
            fillData(
                childAccountData = childAccountData,
                settings = childSettings
            )

            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Exposes the mutable state flow as a read-only Flow. Collectors get the latest holder at
     * once, followed by each later emission.
     */
    override val settingsFlow: Flow<SettingsDataHolder>
        get() = settingsDataFlow

    /**
     * filterNotNull makes collectors wait until the first load has emitted account data, instead
     * of receiving the initial null.
     */
    override val accountDataFlow: Flow<ParentSettingsAccountModel>
        get() = childAccountInfoDataFlow.filterNotNull()

    /**
     * Sends the working copy to the remote service and returns a success message bundle. Every
     * failure, including the no-changes case, is passed through parentSettingsSetExceptionMapper,
     * which decides the final Result.
     */
    override suspend fun saveSettings(childId: String): Result<MessageInfoDataBundle> {
        return try {
            // With nothing changed, no request is sent. The thrown MessageInfoException carries an
            // info message, is caught below, and reaches the mapper like any other error.
            if (!areSettingsChanged()) {
                throw MessageInfoException(MessageInfo(
                    title = null,
                    subtitle = TextRes.ParentSettingsNoChangesMessageSubtitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                ))
            }

            // Can only fail when no load has happened. In that case areSettingsChanged compares
            // null with null and the check above has already thrown.
            val currentSettings = checkNotNull(actualSettings) { "There are no settings to save" }
            // The request content is built from the working copy, not from the snapshot.
            val settingsSetRequest =
                familySettingsSetRequestFactory.generateFamilySettingsSetContent(currentSettings)
            // initialSettings is not updated after a successful save. A second save right after
            // still compares against the original snapshot and sends the same settings again.
            familySettingsRemoteDataManager.setFamilyMemberSettings(
                userId = childId,
                familySettings = settingsSetRequest
            )

            Result.success(MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.ParentSettingsChangesSavedMessageTitle,
                    subtitle = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.SUCCESS
                )
            ))
        } catch (e: Throwable) {
            // Throwable is caught here, so errors as well as exceptions become a failed Result
            // before mapping.
            Result.failure(e)
        }.let { result ->
            if (result.isSuccess) {
                // Success results are returned as they are and never reach the mapper.
                result
            } else {
                try {
                    // requireNotNull always holds here, because a Result that is not a success
                    // always carries an exception.
                    parentSettingsSetExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    // Only Exception is caught around the mapper. An exception thrown by the
                    // mapper itself becomes the returned failure instead of the original one.
                    Result.failure(e)
                }
            }
        }
    }

    /**
     * Always succeeds with a bundle whose title is null. runCatching only matters if the bundle
     * constructor throws.
     */
    override suspend fun getBlockingLoadingComponentDataBundle(): Result<BlockingLoadingComponentBundle> = runCatching {
        BlockingLoadingComponentBundle(
            title = null
        )
    }

    /**
     * Two lookups are chained: from avatar id to media id, then from media id to a path. A null
     * avatar id, or a null at either step, ends the chain and returns null without calling the
     * later lookup.
     */
    private fun getAvatarMediaPath(avatarId: String?): String? {
        return avatarId
            ?.let { achievementMediaDataManager.getMediaIdByAvatarId(avatarId = it) }
            ?.let { mediaId -> mediaDataManager.getAchievementMediaPath(mediaId = mediaId) }
    }

    /**
     * Applies one row edit, then publishes the rows again. The Boolean result tells the caller
     * whether the working copy now differs from the snapshot. A wrong update subtype fails a
     * require, and a row of an unexpected class fails its cast; both come back as a failed Result.
     */
    override suspend fun handleSettingsDataUpdate(update: SettingsDataModel.Update<*>): Result<Boolean> {
        return try {
            // Header types and any other type with no branch leave the state unchanged. The rows
            // are still emitted and the changed flag is still computed.
            when (update.type) {
                ParentSettingType.DAILY_CARD_LIMIT -> handleDailyCardLimitUpdate(update)
                ParentSettingType.TYPE_ANSWER_WEB -> handleTypeAnswerWebUpdate(update)
                ParentSettingType.ON_WRONG_ANSWER_SHOW_WEB_ITEM -> handleOnWrongAnswerShowWebItemUpdate(update)
                ParentSettingType.TYPE_ANSWER_MOBILE -> handleTypeAnswerMobileUpdate(update)
                ParentSettingType.ON_WRONG_ANSWER_SHOW_MOBILE_ITEM -> handleOnWrongAnswerShowMobileItemUpdate(update)
                ParentSettingType.PHASE_PROGRESS_ITEM -> handleOnLockPhaseProgressItemUpdate(update)
                ParentSettingType.ON_WRONG_ANSWER_ITEM -> handleOnWrongAnswerItemUpdate(update)
                ParentSettingType.ALLOW_VIEW_CARDS_IN_LIBRARY -> handleOnAllowViewCardsInLibraryItemUpdate(update)
                ParentSettingType.ALLOW_ACCESS_TO_LIBRARY_CARD_PROGRESS -> handleOnLearnedRelearnedLockItemUpdate(update)
                ParentSettingType.ALLOW_ACCESS_TO_PHASE_SETTINGS_WEB -> handleOnPhaseSettingsWebLockItemUpdate(update)
                ParentSettingType.LEADERBOARDS_REPLACE_FIRST_NAME -> handleOnLeaderboardReplaceFirstName(update)
                ParentSettingType.TYPO_TOLERANCE -> handleOnTypoTolerance(update)
                ParentSettingType.IGNORE_UPPER_LOWER_CASE -> handleOnIgnoreUpperLoverCase(update)
                ParentSettingType.ONLY_LEARNING_GAMES -> handelOnGamesLock(update)
                else -> { /* do nothing */ }
            }
            // Emission happens after the handler has finished, so collectors never see a
            // half-applied edit that touches several rows.
            emitSettingsData()
            // Equality is structural because the settings models are data classes. Switching a
            // value off and then on again makes this false again. For example, with
            // TYPE_ANSWER_WEB loaded as true, sending false and then true gives true and then
            // false.
            Result.success(areSettingsChanged())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Rebuilds the whole row list from one settings model. The order of the add calls below is the
     * order in which the rows are shown. Dependent headers and selectors take their enabled flag
     * from the toggle that controls them, so their initial state matches the handlers that later
     * change it.
     */
    private fun fillData(
        childAccountData: ParentSettingsAccountModel,
        settings: ParentSettingsChildSettingsModel
    ) {
        // Clearing first keeps a repeated load from doubling the rows, which the lookups by type
        // rely on.
        data.clear()

        with(data) {
            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.DAILY_CARD_LIMIT_HEADER,
                text = TextRes.ParentSettingsItemDailyCardLimitHeader
            ))
            // The slider bounds come from userSettingsManager, and the stored integer limit is
            // shown as a Float. No clamping happens here, so a stored limit outside the bounds is
            // passed through unchanged.
            add(SettingsDataModel.Range(
                type = ParentSettingType.DAILY_CARD_LIMIT,
                minValue = userSettingsManager.minDueCardsForPractice.toFloat(),
                maxValue = userSettingsManager.maxDueCardsForPractice.toFloat(),
                currentValue = settings.tthLimit.toFloat(),
                subTitle = TextRes.ParentSettingsItemDailyCardLimitSubtitle,
                false,
                null
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.LEARNING_MODE_WEB_HEADER,
                text = TextRes.ParentSettingsItemLearningModeWebHeader
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.TYPE_ANSWER_WEB,
                title = TextRes.ParentSettingsItemTypeAnswerTitle,
                state = settings.inputEnabledForPracticeWeb,
                subTitle = TextRes.PracticeSettingsItemTypeAnswerSubtitle,
                false,
                null
            ))
            // This header and the selector after it are enabled only when typing answers on web is
            // on. handleTypeAnswerWebUpdate keeps them in step later.
            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.ON_WRONG_ANSWER_SHOW_WEB_HEADER,
                text = TextRes.ParentSettingsItemOnWrongAnswerShowHeader,
                enabled = settings.inputEnabledForPracticeWeb,
            ))
            // The selected index comes from the two web flags, as decoded by
            // retrieveOnWrongInputShowSelectionItemIndexWeb. The three labels and subtitles must
            // keep the 0, 1, 2 order that setOnWrongInputShowBySelectionWebIndex expects.
            add(SettingsDataModel.SelectOne(
                type = ParentSettingType.ON_WRONG_ANSWER_SHOW_WEB_ITEM,
                items = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardItem,
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerItem,
                    TextRes.ParentSettingsItemOnWrongAnswerShowRetypeAnswerItem
                ),
                selectedIndex = retrieveOnWrongInputShowSelectionItemIndexWeb(settings),
                subTitle = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardSubtitle,
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerSubtitle,
                    TextRes.ParentSettingsItemOnWrongAnswerShowRetypeAnswerSubtitle
                ),
                false,
                null,
                enabled = settings.inputEnabledForPracticeWeb
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.LEARNING_MODE_MOBILE_HEADER,
                text = TextRes.ParentSettingsItemLearningModeMobileHeader
            ))

            // The mobile block mirrors the web block, but it is built from the mobile flags and is
            // kept in step by handleTypeAnswerMobileUpdate.
            add(SettingsDataModel.State(
                type = ParentSettingType.TYPE_ANSWER_MOBILE,
                title = TextRes.ParentSettingsItemTypeAnswerTitle,
                state = settings.inputEnabledForPracticeMobile,
                subTitle = TextRes.ParentSettingsItemTypeAnswerSubtitle,
                false,
                null
            ))
            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.ON_WRONG_ANSWER_SHOW_MOBILE_HEADER,
                text = TextRes.ParentSettingsItemOnWrongAnswerShowHeader,
                enabled = settings.inputEnabledForPracticeMobile,
            ))
            add(SettingsDataModel.SelectOne(
                type = ParentSettingType.ON_WRONG_ANSWER_SHOW_MOBILE_ITEM,
                items = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardItem,
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerItem,
                    TextRes.ParentSettingsItemOnWrongAnswerShowRetypeAnswerItem
                ),
                selectedIndex = retrieveOnWrongInputShowSelectionItemIndexMobile(settings),
                subTitle = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectNextCardSubtitle,
                    TextRes.ParentSettingsItemOnWrongAnswerShowAcceptAsCorrectRetypeAnswerSubtitle,
                    TextRes.ParentSettingsItemOnWrongAnswerShowRetypeAnswerSubtitle
                ),
                false,
                null,
                enabled = settings.inputEnabledForPracticeMobile
            ))
            // The typo-tolerance and case rows show the restriction locks directly, and nothing
            // else depends on them.
            add(SettingsDataModel.State(
                type = ParentSettingType.TYPO_TOLERANCE,
                title = TextRes.ParentSettingsItemTypoToleranceTitle,
                state = settings.restrictions.tolerateTyposLock,
                subTitle = TextRes.ParentSettingsItemTypoToleranceSubtitle,
                false,
                null
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.IGNORE_UPPER_LOWER_CASE,
                title = TextRes.ParentSettingsItemIgnoreUpperLowerCaseTitle,
                state = settings.restrictions.ignoreCaseLock,
                subTitle = TextRes.ParentSettingsItemIgnoreUpperLowerCaseSubtitle,
                false,
                null
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.PHASE_PROGRESS_HEADER,
                text = TextRes.ParentSettingsItemPhaseProgressHeader
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.PHASE_PROGRESS_ITEM,
                title = TextRes.ParentSettingsItemPhaseProgressTitle,
                state = settings.restrictions.resetPhaseOnBadAnswerLock,
                subTitle = TextRes.ParentSettingsItemPhaseProgressSubtitle,
                false,
                null
            ))
            // This header and the two-option selector below are enabled only while the
            // phase-progress lock is on.
            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.ON_WRONG_ANSWER_HEADER,
                text = TextRes.ParentSettingsItemOnWrongAnswerHeader,
                enabled = settings.restrictions.resetPhaseOnBadAnswerLock
            ))
            // Index 0 means resetPhaseOnBadAnswer is false and index 1 means it is true, matching
            // retrieveOnWrongAnswerSelectionItemIndex and setOnWrongAnswerBySelectionIndex.
            add(SettingsDataModel.SelectOne(
                type = ParentSettingType.ON_WRONG_ANSWER_ITEM,
                items = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerReduceProgressByOnePhaseItem,
                    TextRes.ParentSettingsItemOnWrongAnswerResetProgressCompletelyItem
                ),
                selectedIndex = retrieveOnWrongAnswerSelectionItemIndex(settings),
                subTitle = listOf(
                    TextRes.ParentSettingsItemOnWrongAnswerReduceProgressByOnePhaseSubtitle,
                    TextRes.ParentSettingsItemOnWrongAnswerResetProgressCompletelySubtitle
                ),
                false,
                null,
                enabled = settings.restrictions.resetPhaseOnBadAnswerLock
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.ALLOW_ACCESS_HEADER,
                text = TextRes.ParentSettingsItemAllowAccessHeader
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.ALLOW_VIEW_CARDS_IN_LIBRARY,
                title = TextRes.ParentSettingsItemViewCardsInLibraryTitle,
                state = settings.restrictions.libraryAccess,
                subTitle = null,
                false,
                null
            ))
            // The card-progress toggle is enabled only while library access is on.
            // handleOnAllowViewCardsInLibraryItemUpdate also switches it off when access is
            // revoked.
            add(SettingsDataModel.State(
                type = ParentSettingType.ALLOW_ACCESS_TO_LIBRARY_CARD_PROGRESS,
                title = TextRes.ParentSettingsItemModifyCardProgressInLibraryInLibraryTitle,
                state = settings.restrictions.learnedRelearnedAccess,
                subTitle = TextRes.ParentSettingsItemModifyCardProgressInLibraryInLibrarySubtitle,
                false,
                null,
                enabled = settings.restrictions.libraryAccess
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.ALLOW_ACCESS_TO_PHASE_SETTINGS_WEB,
                title = TextRes.ParentSettingsItemPhaseSettingsWebTitle,
                state = settings.restrictions.phasePrefAccess,
                subTitle = TextRes.ParentSettingsItemPhaseSettingsWebSubtitle,
                false,
                null
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.LEADERBOARDS_HEADER,
                text = TextRes.ParentSettingsItemWeeklyLeaderboardsHeader
            ))
            // The row shows useFirstNameLock. setLeaderboardReplaceFirstName keeps useFirstName as
            // its inverse.
            add(SettingsDataModel.State(
                type = ParentSettingType.LEADERBOARDS_REPLACE_FIRST_NAME,
                title = TextRes.ParentSettingsItemReplaceFirstNameTitle,
                state = settings.restrictions.useFirstNameLock,
                subTitle = TextRes.ParentSettingsItemReplaceFirstNameSubtitle,
                false,
                null
            ))

            add(SettingsDataModel.HeaderLabel(
                type = ParentSettingType.GAMES_HEADER,
                text = TextRes.ParentSettingsItemGamesHeader
            ))
            add(SettingsDataModel.State(
                type = ParentSettingType.ONLY_LEARNING_GAMES,
                title = TextRes.ParentSettingsItemGamesTitle,
                state = settings.restrictions.onlyLearningGames,
                subTitle = TextRes.ParentSettingsItemGamesSubtitle,
                false,
                null
            ))
        }
        // Account data is emitted before the rows, so a screen that collects both flows already
        // has the account data when the rows arrive.
        emitChildAccountData(childAccountData = childAccountData)
        emitSettingsData()
    }

    /**
     * The update must be the Float subtype. Because the require comes after the lookup, a missing
     * row makes this a silent no-op whatever the subtype is.
     */
    private fun handleDailyCardLimitUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val range = data[position] as SettingsDataModel.Range
            require(update is SettingsDataModel.Update.Float)
            val value = update.value
            // The working copy stores the value truncated by toInt, while the row keeps the Float.
            // For example, 12.7 is stored as 12 and shown as 12.7.
            setPracticeCardsLimit(value = value)

            data[position] = range.copy(
                currentValue = value
            )
        }
    }

    /**
     * The safe call skips the copy when nothing is loaded.
     */
    private fun setPracticeCardsLimit(value: Float) {
        actualSettings = actualSettings?.copy(
            tthLimit = value.toInt()
        )
    }

    /**
     * Turning web typing on or off updates the toggle and the working copy. It also enables or
     * disables the dependent header and selector even when the toggle row itself is missing.
     */
    private fun handleTypeAnswerWebUpdate(update: SettingsDataModel.Update<*>) {
        // The subtype is checked before any lookup, so a wrong subtype fails even when no row
        // matches.
        require(update is SettingsDataModel.Update.Boolean)
        val state = update.value
        var position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            // The working copy changes only when the toggle row exists.
            setWebInputEnabled(enabled = state)
            data[position] = switch.copy(
                state = state
            )
        }
        // The selector keeps its selected index when it is disabled, so the stored web retype and
        // enforce flags are left unchanged.
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_SHOW_WEB_HEADER }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.HeaderLabel).copy(enabled = state)
        }
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_SHOW_WEB_ITEM }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.SelectOne).copy(enabled = state)
        }
    }

    /**
     * Same flow as the web handler, but it uses the mobile toggle, the mobile header and the
     * mobile selector.
     */
    private fun handleTypeAnswerMobileUpdate(update: SettingsDataModel.Update<*>) {
        require(update is SettingsDataModel.Update.Boolean)
        val state = update.value
        var position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            // setMobileInputEnabled changes only the mobile input flag. Unlike the web setter, it
            // does not touch the restrictions.
            setMobileInputEnabled(enabled = state)
            data[position] = switch.copy(
                state = state
            )
        }
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_SHOW_MOBILE_HEADER }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.HeaderLabel).copy(enabled = state)
        }
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_SHOW_MOBILE_ITEM }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.SelectOne).copy(enabled = state)
        }
    }

    /**
     * Writes two fields in sequence. The second copy reads actualSettings after the first
     * assignment, so the input flag set here is kept.
     */
    private fun setWebInputEnabled(enabled: Boolean) {
        actualSettings = actualSettings?.copy(
            inputEnabledForPracticeWeb = enabled
        )
        // The restriction lock for web practice settings takes the same value as the input flag.
        // When nothing is loaded, the safe call skips the whole copy, including its argument, so
        // the !! is not evaluated.
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                practiceSettingsLockWeb = enabled
            )
        )
    }

    /**
     * Only the input flag changes. The restrictions in the working copy stay as they were loaded.
     */
    private fun setMobileInputEnabled(enabled: Boolean) {
        actualSettings = actualSettings?.copy(
            inputEnabledForPracticeMobile = enabled
        )
    }

    /**
     * Stores the chosen option in the working copy as a pair of web flags and records the index on
     * the selector row.
     */
    private fun handleOnWrongAnswerShowWebItemUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val selector = data[position] as SettingsDataModel.SelectOne
            require(update is SettingsDataModel.Update.Int)
            val value = update.value
            setOnWrongInputShowBySelectionWebIndex(selectionIndex = value)

            data[position] = selector.copy(
                selectedIndex = value
            )
        }
    }

    /**
     * Maps the selector index onto the two web flags, so that at most one of them is true. An
     * index outside 0 to 2 leaves the working copy unchanged, but the caller still stores that
     * index on the row.
     */
    private fun setOnWrongInputShowBySelectionWebIndex(selectionIndex: Int) {
        when (selectionIndex) {
            // Index 0 clears both flags, which retrieveOnWrongInputShowSelectionItemIndexWeb
            // decodes back to 0.
            0 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerWeb = false,
                enforceCorrectAnswerWeb = false
            )
            1 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerWeb = true,
                enforceCorrectAnswerWeb = false
            )
            2 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerWeb = false,
                enforceCorrectAnswerWeb = true
            )
        }
    }

    /**
     * Mobile counterpart of the web mapping, with the same index meanings and the same handling of
     * out-of-range indices.
     */
    private fun setOnWrongInputShowBySelectionMobileIndex(selectionIndex: Int) {
        when (selectionIndex) {
            0 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerMobile = false,
                enforceCorrectAnswerMobile = false
            )
            1 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerMobile = true,
                enforceCorrectAnswerMobile = false
            )
            2 -> actualSettings = actualSettings?.copy(
                retypeCorrectAnswerMobile = false,
                enforceCorrectAnswerMobile = true
            )
        }
    }

    /**
     * Mobile counterpart of handleOnWrongAnswerShowWebItemUpdate.
     */
    private fun handleOnWrongAnswerShowMobileItemUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val selector = data[position] as SettingsDataModel.SelectOne
            require(update is SettingsDataModel.Update.Int)
            val value = update.value
            setOnWrongInputShowBySelectionMobileIndex(selectionIndex = value)

            data[position] = selector.copy(
                selectedIndex = value
            )
        }
    }

    /**
     * Records the selected index on the row, and setOnWrongAnswerBySelectionIndex turns it into
     * the resetPhaseOnBadAnswer flag.
     */
    private fun handleOnWrongAnswerItemUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val selector = data[position] as SettingsDataModel.SelectOne
            require(update is SettingsDataModel.Update.Int)
            val value = update.value
            setOnWrongAnswerBySelectionIndex(selectionIndex = value)

            data[position] = selector.copy(
                selectedIndex = value
            )
        }
    }

    /**
     * Toggles the phase-progress lock and enables or disables the header and selector for the
     * wrong-answer option. The selector's index and the resetPhaseOnBadAnswer flag are kept either
     * way.
     */
    private fun handleOnLockPhaseProgressItemUpdate(update: SettingsDataModel.Update<*>) {
        require(update is SettingsDataModel.Update.Boolean)
        val state = update.value
        var position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            setLockPhaseProgress(replace = state)
            data[position] = switch.copy(
                state = state
            )
        }
        // These lookups run even when the toggle row is missing, so enabled always follows the
        // incoming state.
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_HEADER }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.HeaderLabel).copy(enabled = state)
        }
        position = data.indexOfFirst { it.type == ParentSettingType.ON_WRONG_ANSWER_ITEM }
        if (position >= 0) {
            data[position] = (data[position] as SettingsDataModel.SelectOne).copy(enabled = state)
        }
    }

    /**
     * Changes library access and makes the dependent card-progress toggle follow it. When access
     * is revoked, card progress is also switched off; when access is granted again, card progress
     * is only enabled and keeps the state it had.
     */
    private fun handleOnAllowViewCardsInLibraryItemUpdate(update: SettingsDataModel.Update<*>) {
        require(update is SettingsDataModel.Update.Boolean)
        val state = update.value
        var position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            setLibraryAccessLock(replace = state)
            data[position] = switch.copy(
                state = state
            )
        }
        // Both the toggle's enabled flag and, if needed, its state change here, so a single
        // library update can change two fields in the working copy.
        position = data.indexOfFirst { it.type == ParentSettingType.ALLOW_ACCESS_TO_LIBRARY_CARD_PROGRESS }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            // card progress access is switched off when library access is revoked
            val newState = if (switch.state && !state) false else switch.state
            // The lock is written even when its value stays the same. Copying an equal value keeps
            // the working copy equal to the snapshot, so the changed flag is not affected.
            setLearnedRelearnedAccessLock(replace = newState)

            data[position] = switch.copy(
                state = newState,
                enabled = state
            )
        }
    }

    /**
     * Plain toggle: the value from the Boolean update is stored on the row and in
     * learnedRelearnedAccess.
     */
    private fun handleOnLearnedRelearnedLockItemUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setLearnedRelearnedAccessLock(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Plain toggle for phasePrefAccess. Like the other plain toggles, it does nothing when no row
     * of this type exists.
     */
    private fun handleOnPhaseSettingsWebLockItemUpdate(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setPhaseSettingsWebLock(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Plain toggle on the row. The working copy changes two fields through
     * setLeaderboardReplaceFirstName.
     */
    private fun handleOnLeaderboardReplaceFirstName(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setLeaderboardReplaceFirstName(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Keeps useFirstName and its lock as opposites. For example, replace = true sets useFirstName
     * to false and useFirstNameLock to true, and replace = false reverses both.
     */
    private fun setLeaderboardReplaceFirstName(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            useFirstName = !replace
        )
        // Reads the working copy after the first assignment, so the useFirstName value just
        // written is kept.
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                useFirstNameLock = replace
            )
        )
    }

    /**
     * Plain toggle that stores the value in the typo-tolerance restriction lock.
     */
    private fun handleOnTypoTolerance(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setTypoToleranceLock(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Plain toggle that stores the value in the ignore-case restriction lock.
     */
    private fun handleOnIgnoreUpperLoverCase(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setIgnoreCaseLock(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Plain toggle that stores the value in the only-learning-games restriction.
     */
    private fun handelOnGamesLock(update: SettingsDataModel.Update<*>) {
        val position = data.indexOfFirst { it.type == update.type }
        if (position >= 0) {
            val switch = data[position] as SettingsDataModel.State
            require(update is SettingsDataModel.Update.Boolean)
            val value = update.value
            setGamesLock(replace = value)
            data[position] = switch.copy(state = value)
        }
    }

    /**
     * Each restriction setter below copies the nested restrictions model, changes one field, and
     * puts it into a new settings copy. No setter changes the snapshot.
     */
    private fun setGamesLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                onlyLearningGames = replace
            )
        )
    }

    /**
     * Same pattern as the other restriction setters: only ignoreCaseLock changes.
     */
    private fun setIgnoreCaseLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                ignoreCaseLock = replace
            )
        )
    }

    /**
     * Same pattern as the other restriction setters: only tolerateTyposLock changes.
     */
    private fun setTypoToleranceLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                tolerateTyposLock = replace
            )
        )
    }

    /**
     * Changes only the lock. The resetPhaseOnBadAnswer flag chosen through the selector stays as
     * it is.
     */
    private fun setLockPhaseProgress(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                resetPhaseOnBadAnswerLock = replace
            )
        )
    }

    /**
     * Also called by the library-access handler with the value it has derived, not only by the
     * card-progress toggle.
     */
    private fun setLearnedRelearnedAccessLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                learnedRelearnedAccess = replace
            )
        )
    }

    /**
     * Same pattern as the other restriction setters: only phasePrefAccess changes.
     */
    private fun setPhaseSettingsWebLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                phasePrefAccess = replace
            )
        )
    }

    /**
     * Same pattern as the other restriction setters: only libraryAccess changes; the library
     * handler changes the dependent lock itself.
     */
    private fun setLibraryAccessLock(replace: Boolean) {
        actualSettings = actualSettings?.copy(
            restrictions = actualSettings!!.restrictions.copy(
                libraryAccess = replace
            )
        )
    }

    /**
     * Wraps the current list in a new holder each time. The holder receives the same list instance
     * that later handlers keep changing.
     */
    private fun emitSettingsData() {
        settingsDataFlow.update {
            SettingsDataHolder(_data = data)
        }
    }

    /**
     * Replaces any earlier account data.
     */
    private fun emitChildAccountData(childAccountData: ParentSettingsAccountModel) {
        childAccountInfoDataFlow.update {
            childAccountData
        }
    }

    /**
     * Decodes the two web flags into the selector index. Both false gives 0, retype only gives 1,
     * enforce only gives 2, and both true falls to the else branch and also gives 0.
     */
    private fun retrieveOnWrongInputShowSelectionItemIndexWeb(
        settings: ParentSettingsChildSettingsModel
    ): Int = settings.run {
        return@run if (!retypeCorrectAnswerWeb && !enforceCorrectAnswerWeb) {
            0
        } else {
            // Reached only when at least one flag is true, so the else branch covers just the case
            // where both flags are true.
            when {
                retypeCorrectAnswerWeb && !enforceCorrectAnswerWeb -> 1
                !retypeCorrectAnswerWeb && enforceCorrectAnswerWeb -> 2
                else -> 0
            }
        }
    }

    /**
     * Same decoding as the web version, but reading the mobile flags.
     */
    private fun retrieveOnWrongInputShowSelectionItemIndexMobile(
        settings: ParentSettingsChildSettingsModel
    ): Int = settings.run {
        return@run if (!retypeCorrectAnswerMobile && !enforceCorrectAnswerMobile) {
            0
        } else {
            when {
                retypeCorrectAnswerMobile && !enforceCorrectAnswerMobile -> 1
                !retypeCorrectAnswerMobile && enforceCorrectAnswerMobile -> 2
                else -> 0
            }
        }
    }

    /**
     * Index 1 means the phase is reset on a bad answer; any other stored state gives index 0.
     */
    private fun retrieveOnWrongAnswerSelectionItemIndex(
        settings: ParentSettingsChildSettingsModel
    ): Int = settings.run {
        return@run if (resetPhaseOnBadAnswer) 1 else 0
    }

    /**
     * Any index other than 1 stores false, so an unexpected index counts as the first option.
     */
    private fun setOnWrongAnswerBySelectionIndex(selectionIndex: Int) {
        actualSettings = actualSettings?.copy(
            resetPhaseOnBadAnswer = selectionIndex == 1
        )
    }

    /**
     * Both fields are null before any load, so nothing counts as changed then.
     */
    private fun areSettingsChanged(): Boolean = initialSettings != actualSettings

    /**
     * Replaces the snapshot, the working copy and all rows with values from a ChildSettingsModel,
     * and reuses the account data that is already loaded. Any exception, including the
     * missing-account check, is returned as a failed Result by runCatching.
     */
    override fun loadSettingsData(settings: ChildSettingsModel): Result<Unit> = runCatching {
        // loadData must have succeeded earlier, because only a load emits account data. Without
        // it, this throws IllegalStateException before any state changes.
        val childAccountData = checkNotNull(childAccountInfoDataFlow.value) { "Account data not loaded" }
        val restrictions = settings.restrictions
        // Copies field by field from the child model, renaming the restriction fields, for example
        // phasePresetAccessLock becomes phasePrefAccess and isUseFirstNameLocked becomes
        // useFirstNameLock.
        val childSettings = ParentSettingsChildSettingsModel(
            inputEnabledForPracticeMobile = settings.inputEnabledForPracticeMobile,
            inputEnabledForPracticeWeb = settings.inputEnabledForPracticeWeb,
            tthLimit = settings.tthLimit,
            enforceCorrectAnswerMobile = settings.enforceCorrectAnswerMobile,
            enforceCorrectAnswerWeb = settings.enforceCorrectAnswerWeb,
            retypeCorrectAnswerWeb = settings.retypeCorrectAnswerWeb,
            retypeCorrectAnswerMobile = settings.retypeCorrectAnswerMobile,
            resetPhaseOnBadAnswer = settings.resetPhaseOnBadAnswer,
            useFirstName = settings.useFirstName,
            restrictions = ParentSettingsChildRestrictionsModel(
                phasePrefAccess = restrictions.phasePresetAccessLock,
                libraryAccess = restrictions.libraryAccessLock,
                learnedRelearnedAccess = restrictions.learnedRelearnedAccessLock,
                resetPhaseOnBadAnswerLock = restrictions.resetPhaseOnBadAnswerLock,
                practiceSettingsLockWeb = restrictions.practiceSettingsLockWeb,
                practiceSettingsLockMobile = restrictions.practiceSettingsLockMobile,
                useFirstNameLock = restrictions.isUseFirstNameLocked,
                onlyLearningGames = restrictions.onlyLearningGamesLock,
                ignoreCaseLock = restrictions.isIgnoreCaseLocked,
                tolerateTyposLock = restrictions.isTolerateTyposLocked
            )
        )
        // Resetting both fields means areSettingsChanged returns false after this load, even if
        // edits had been made before.
        initialSettings = childSettings
        actualSettings = childSettings
        // Emits the unchanged account data again together with the rebuilt rows.
        fillData(childAccountData = childAccountData, settings = childSettings)
    }

    /**
     * Returns a success holding null when either media lookup finds nothing. Only an exception
     * thrown by a lookup becomes a failure.
     */
    override suspend fun getUserAvatar(avatarId: String): Result<String?> = runCatching {
        getAvatarMediaPath(avatarId)
    }
}
