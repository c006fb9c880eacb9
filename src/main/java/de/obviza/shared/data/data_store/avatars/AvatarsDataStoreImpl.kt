/*
 * Keeps the avatar-group and theme lists for the avatars screen in state flows and turns the
 * user's picks into stored, synced and tracked changes. loadAvatarGroupsListData and
 * loadThemesListData each cancel their earlier collector and launch a new one on their own IO
 * scope. That collector maps the source data to models and writes them into avatarsDataFlow or
 * themesDataFlow, and the matching getters expose those flows and cancel the loader when
 * collection ends. selectedAchievementId and selectedThemeInnerFlow are shared between the
 * loaders, the user-avatar flow and the selection methods, and getAvatarsList fails until one of
 * them has set an achievement id. The Result-returning methods catch any Throwable into
 * Result.failure, and locked items are reported as MessageInfoException built from the blocking
 * achievement.
 */
package de.obviza.shared.data.data_store.avatars

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user.UserAvatarDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.mapper.avatar.AppThemeModelMapper
import de.obviza.shared.data.mapper.avatar.AvatarGroupModelMapper
import de.obviza.shared.data.mapper.avatar.AvatarModelMapper
import de.obviza.shared.data.mapper.avatar.UserAvatarModelMapper
import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.AvatarsTabType
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.model.avatars.AvatarsTabModel
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.Theme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

internal class AvatarsDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
    private val themeManager: ThemeManager,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val mediaDataManager: MediaDataManager,
    private val achievementDataManager: AchievementDataManager,
    private val userAvatarDataManager: UserAvatarDataManager,
    private val userDataManager: UserDataManager,
    private val syncJobDataManager: SyncJobDataManager,
    private val dateTimeManager: DateTimeManager,
    private val avatarGroupModelMapper: AvatarGroupModelMapper,
    private val userAvatarModelMapper: UserAvatarModelMapper,
    private val avatarModelMapper: AvatarModelMapper,
    private val appThemeModelMapper: AppThemeModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider
) : AvatarsDataStore {

    /**
     * Achievement id of the group that holds the user's current avatar. It is written by the
     * avatar-group loader and by updateSelectedAvatar, and read by getAvatarsList; it stays null
     * until one of those finds an avatar.
     */
    private var selectedAchievementId: String? = null

    /**
     * Theme model last marked selected, either by the theme loader or by selectTheme. While it is
     * null, getUserAvatarDataFlow falls back to themeManager.currentTheme.
     */
    private val selectedThemeInnerFlow: MutableStateFlow<AppThemeModel?> = MutableStateFlow(null)

    /**
     * Null means "not loaded yet", and the getters filterNotNull so collectors wait for the first
     * load. Groups are keyed by achievementId so updateSelectedAvatar can flip isSelected on two
     * entries by key.
     */
    private val avatarsDataFlow = MutableStateFlow<Map<String, AvatarGroupModel>?>(null)
    private val themesDataFlow = MutableStateFlow<List<AppThemeModel>?>(null)

    /**
     * Each list gets its own SupervisorJob, so cancelChildren on one stops only that list's
     * loader. A failing child does not cancel the parent, so the scope stays usable for later
     * loads.
     */
    private val avatarsParentJob = SupervisorJob()
    private val avatarsCoroutineScope = CoroutineScope(dispatcherProvider.io + avatarsParentJob)

    private val themesParentJob = SupervisorJob()
    private val themesCoroutineScope = CoroutineScope(dispatcherProvider.io + themesParentJob)

    override suspend fun loadAvatarGroupsListData(): Result<Unit> {
        return try {

            // Stops the earlier collector so repeated loads don't leave several collectors writing
            // the same flow. This runs before the user id is read, so a missing user still cancels
            // the old loader before failing.
            avatarsParentJob.cancelChildren()
            val userId = appSettingsManager.requireCurrentUserId()

            achievementMediaDataManager.getAchievementAvatarGroupsListDataFlow()
                .map { groups ->
                    val avatarGroups = mutableMapOf<String, AvatarGroupModel>()
                    // Read again for every emission of groups, so an avatar stored between
                    // emissions is reflected in the next map.
                    val userAchievementId = getUserAchievementId(userId)

                    groups.forEach { group ->
                        val model = avatarGroupModelMapper.toModel(
                            data = group,
                            avatarMediaPath = getAvatarMediaPath(group.mediaId),
                            userAvatarAchievementId = userAchievementId
                        )
                        // Assigned only when a group maps as selected; if none does, the previous
                        // id is kept.
                        if (model.isSelected) selectedAchievementId = model.achievementId
                        avatarGroups[group.achievementId] = model
                    }

                    // Replaces the whole map, so groups absent from the new list vanish. If two
                    // groups share an achievementId, the later one wins.
                    emitAvatarsData(avatarGroups)

                }.launchIn(avatarsCoroutineScope)
            // Success only means the collector was launched; errors inside the flow surface in the
            // scope, not in this Result.
            Result.success(Unit)

        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun loadThemesListData(): Result<Unit> {
        return try {
            themesParentJob.cancelChildren()

            // On each emission of granted rewards, every theme from Theme.getThemesList() is
            // rebuilt against themeManager.currentTheme and the two lock checks. Any model mapped
            // as selected is pushed to selectedThemeInnerFlow, so if several are selected the last
            // one wins.
            achievementDataManager.getAchievementRewardsDataFlow()
                .map { rewards ->
                    val themes = Theme.getThemesList().map { theme ->
                        appThemeModelMapper.toModel(
                            theme = theme,
                            userTheme = themeManager.currentTheme,
                            areThemesLocked = areThemesLocked(rewards),
                            isDarkThemeLocked = isDarkThemeLocked(rewards)
                        ).also { if (it.isSelected) emitSelectedThemeData(it) }
                    }

                    // Replaces the cached list wholesale. Because selectTheme also writes
                    // themeManager, a later rebuild keeps the user's choice selected.
                    emitThemesData(themes)
                }.launchIn(themesCoroutineScope)

            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Cold flow: the user id is read on each collection. combine emits only after all three
     * sources have emitted once, then on every change of any of them. Each user-data emission also
     * calls updateSelectedAvatar, which keeps selectedAchievementId and the group map in step with
     * an avatar changed elsewhere.
     */
    override suspend fun getUserAvatarDataFlow(): Flow<UserAvatarDataModel> = flow {
        val userId = appSettingsManager.requireCurrentUserId()
        // Because the state flow starts as null, this emits themeManager.currentTheme until a
        // theme is selected.
        val appThemeFlow = selectedThemeInnerFlow.map { selectedTheme ->
            selectedTheme?.theme ?: themeManager.currentTheme
        }
        val userAvatarDataFlow = userDataManager.getAvatarsUserDataFlow(userId)
            .onEach { updateSelectedAvatar(userId, it.avatarId) }
        val isDarkModeRewardGrantedFlow =
            achievementDataManager.getAchievementRewardGrantedDataFlow(AchievementReward.AVATAR_COLOR_CHANGE)

        emitAll(
            combine(
                appThemeFlow,
                userAvatarDataFlow,
                isDarkModeRewardGrantedFlow
            ) { appTheme, avatarData, isDarkModeRewardGranted ->
                userAvatarModelMapper.toModel(
                    avatarData,
                    getAvatarMediaPath(avatarData.avatarMediaId),
                    appTheme,
                    isDarkModeRewardGranted
                )
            }
        )
    }

    /**
     * The values keep insertion order: mutableMapOf and toMutableMap keep it, so groups appear in
     * source order. When the collector stops, the loader is cancelled. The last map stays cached,
     * but it won't change again until loadAvatarGroupsListData runs.
     */
    override suspend fun getAvatarGroupsListDataFlow(): Flow<List<AvatarGroupModel>> {
        return avatarsDataFlow.filterNotNull()
            .map { dataMap ->
                dataMap.values
                    .toList()
            }
            .onCompletion { avatarsParentJob.cancelChildren() }
    }

    /**
     * Same contract as the avatar groups: the cached list outlives collection, but the theme
     * loader is cancelled when the collector stops.
     */
    override suspend fun getThemesListDataFlow(): Flow<List<AppThemeModel>> {
        return themesDataFlow.filterNotNull()
            .onCompletion { themesParentJob.cancelChildren() }
    }

    /**
     * Fails with IllegalStateException when no achievement id has been captured yet. It also fails
     * with the lock message when color change isn't granted, so the list built here is always
     * mapped with the lock flag false.
     */
    override suspend fun getAvatarsList(): Result<List<AvatarModel>> {
        return try {
            // The local copy lets the null check smart-cast, and a concurrent update can't swap
            // the value between the check and its use.
            val selectedAchievementId = selectedAchievementId
            if (selectedAchievementId == null) error("User does not have an avatar selected")
            val isAvatarChangeLocked =
                !achievementDataManager.isAchievementRewardGranted(AchievementReward.AVATAR_COLOR_CHANGE)
            if (isAvatarChangeLocked) throw getAvatarChangeLockMessageException(AchievementReward.AVATAR_COLOR_CHANGE)
            val avatarsList =
                getAvatarsListByAchievementId(selectedAchievementId, isAvatarChangeLocked)
            Result.success(avatarsList)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Unlike getAvatarsList, an ungranted color change does not fail here; the avatars are mapped
     * with the lock flag true. selectedAchievementId is left unchanged.
     */
    override suspend fun selectAvatarGroup(avatarGroup: AvatarGroupModel): Result<List<AvatarModel>> {
        return try {
            if (avatarGroup.isLocked) throw getAvatarGroupLockMessageException(avatarGroup.achievementId)
            val isAvatarChangeLocked =
                !achievementDataManager.isAchievementRewardGranted(AchievementReward.AVATAR_COLOR_CHANGE)

            val avatarsList =
                getAvatarsListByAchievementId(avatarGroup.achievementId, isAvatarChangeLocked)
            Result.success(avatarsList)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun selectAvatar(avatar: AvatarModel): Result<Unit> {
        return try {
            // An already selected avatar, or one without media, is skipped, and success is still
            // returned.
            if (avatar.isLocked) throw getAvatarChangeLockMessageException(AchievementReward.AVATAR_COLOR_CHANGE)
            if (!avatar.isSelected && avatar.mediaId != null) {
                setNewUserAvatar(avatar.avatarId, avatar.mediaId)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * A fixed two-tab list: avatars first, then themes.
     */
    override suspend fun getAvatarsTabs(): Result<List<AvatarsTabModel>> {
        return try {
            val list = listOf(
                AvatarsTabModel(
                    tabType = AvatarsTabType.AVATARS,
                    title = TextRes.AvatarsTabAvatars
                ),
                AvatarsTabModel(
                    tabType = AvatarsTabType.THEMES,
                    title = TextRes.AvatarsTabThemes
                )
            )
            Result.success(list)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Matches against the cached list by equals, so a model that differs in any field from its
     * cached copy gets index -1 and is not applied, though the list is still re-emitted. Example:
     * with cached [A selected, B], selecting B turns A at 0 into a copy with isSelected false and
     * B at 1 into a selected copy, then emits both.
     */
    override suspend fun selectTheme(appTheme: AppThemeModel): Result<Unit> {
        return try {
            if (appTheme.isLocked) throw getThemeLockMessageException(appTheme.theme)

            val currentAppThemes = themesDataFlow.value
            // When themes haven't loaded, nothing changes and success is returned.
            if (currentAppThemes != null) {
                val updatedAppThemes = currentAppThemes.toMutableList()
                val currentSelectedTheme = selectedThemeInnerFlow.value
                val selectedThemePos = currentAppThemes.indexOf(currentSelectedTheme)
                val newSelectedThemePos = currentAppThemes.indexOf(appTheme)

                // This only finds the old entry while selectedThemeInnerFlow equals its list
                // element. Writing the same selected copy to both at the end of this method keeps
                // that true for the next call.
                if (selectedThemePos >= 0 && currentSelectedTheme != null) {
                    updatedAppThemes[selectedThemePos] = currentSelectedTheme.copy(isSelected = false)
                }
                if (newSelectedThemePos >= 0) {
                    val selectedTheme = appTheme.copy(isSelected = true)
                    updatedAppThemes[newSelectedThemePos] = selectedTheme
                    emitSelectedThemeData(selectedTheme)
                    // Persisting through themeManager also makes the next loader rebuild mark this
                    // theme selected.
                    themeManager.setCurrentTheme(selectedTheme.theme)
                    analyticsManager.sendEvent(
                        amplitudeEventProvider.getThemePropertyIdentity(
                            theme = appTheme.theme
                        )
                    )
                    analyticsManager.sendEvent(
                        amplitudeEventProvider.getSelectedThemeEvent(
                            theme = appTheme.theme
                        )
                    )
                }
                // Emitted even when neither index matched, which leaves the list content
                // unchanged.
                emitThemesData(updatedAppThemes)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * The first avatar in source order is flagged as default. The user's stored media id is passed
     * so the mapper can mark the current avatar.
     */
    private fun getAvatarsListByAchievementId(
        achievementId: String,
        isLocked: Boolean
    ): List<AvatarModel> {
        val userId = appSettingsManager.requireCurrentUserId()
        val currentUserAvatarMediaId: String? =
            userAvatarDataManager.getAvatarMediaIdByUserId(userId)
        return achievementMediaDataManager.getAvatarsList(achievementId)
            .mapIndexed { index, avatarData ->
                avatarModelMapper.toModel(
                    data = avatarData,
                    avatarMediaPath = getAvatarMediaPath(avatarData.mediaId),
                    userAvatarMediaId = currentUserAvatarMediaId,
                    isAvatarColorChangeLocked = isLocked,
                    isDefault = (index == 0)
                )
            }
    }

    /**
     * Returns rather than throws, and callers throw the result. An unknown achievement gives an
     * IllegalArgumentException instead of a user message.
     */
    private fun getAvatarGroupLockMessageException(avatarAchievementId: String): Exception {
        val achievement = achievementDataManager.getAchievementByAchievementId(
            achievementId = avatarAchievementId
        ) ?: return IllegalArgumentException("Achievement with id [$avatarAchievementId] not found")

        return getMessageException(
            title = achievement.nameText,
            subtitle = achievement.descriptionText,
            text = achievement.stateText,
            iconMediaId = achievement.iconMediaId,
            type = achievement.achievementType
        )
    }

    /**
     * Same pattern as the group lock, but it looks up the achievement that grants the given
     * reward.
     */
    private fun getAvatarChangeLockMessageException(reward: AchievementReward): Exception {
        val achievement =
            achievementDataManager.getAchievementByReward(reward = reward)
                ?: return IllegalArgumentException("Achievement with reward [$reward] not found")

        return getMessageException(
            title = achievement.nameText,
            subtitle = achievement.descriptionText,
            text = achievement.stateText,
            iconMediaId = achievement.iconMediaId,
            type = achievement.achievementType
        )
    }

    /**
     * DarkMode needs DARK_MODE, Orange needs no reward and every other theme needs DESIGN_CHANGE.
     */
    private fun getThemeLockMessageException(theme: Theme): RuntimeException {
        val requiredReward = when (theme) {
            Theme.DarkMode -> AchievementReward.DARK_MODE
            Theme.Orange -> null
            else -> AchievementReward.DESIGN_CHANGE
        }
        // The inner return leaves the function when the reward exists but no achievement grants
        // it. A null reward, as for Orange, reaches the IllegalStateException branch.
        val achievement = requiredReward?.let { requiredReward ->
            achievementDataManager.getAchievementByReward(reward = requiredReward)
                ?: return IllegalArgumentException("Achievement with reward [$requiredReward] not found")
        } ?: return IllegalStateException("Theme that cannot be locked [$theme] marked as locked")

        return getMessageException(
            title = achievement.nameText,
            subtitle = achievement.descriptionText,
            text = achievement.stateText,
            iconMediaId = achievement.iconMediaId,
            type = achievement.achievementType
        )
    }

    /**
     * Null texts become empty raw text, and a missing icon becomes ImageRes.Empty. Only AVATAR
     * achievements get the avatar message type.
     */
    private fun getMessageException(
        title: String?,
        subtitle: String?,
        text: String? = null,
        iconMediaId: String?,
        type: AchievementType
    ): MessageInfoException {
        // The icon key is the media path resolved through mediaDataManager, the same lookup
        // getAvatarMediaPath uses.
        return MessageInfoException(
            MessageInfo(
                title = TextRes.Raw(title ?: ""),
                subtitle = TextRes.Raw(subtitle ?: ""),
                text = TextRes.Raw(text ?: ""),
                ico = iconMediaId?.let { mediaId ->
                    ImageRes.Raw(
                        key = mediaDataManager.getAchievementMediaPath(
                            mediaId = mediaId
                        )
                    )
                } ?: ImageRes.Empty,
                type = when (type) {
                    AchievementType.AVATAR -> MessageInfo.Type.ACHIEVEMENT_AVATAR
                    else -> MessageInfo.Type.DEFAULT
                }
            )
        )
    }

    /**
     * Order: save the avatar locally, queue a preferences sync stamped with the current time,
     * update the in-memory group selection, then send analytics. The two events go out only if the
     * earlier steps didn't throw.
     */
    private fun setNewUserAvatar(avatarId: String, mediaId: String) {
        val userId = appSettingsManager.requireCurrentUserId()
        userAvatarDataManager.saveUserAvatar(
            userId = userId,
            avatarId = avatarId,
            mediaId = mediaId
        )

        // The content id is the PREFERENCES type id itself, so the sync job is keyed to the
        // preferences record, not to the avatar.
        syncJobDataManager.generateAndSaveSyncPutUpdate(
            contentId = ContentType.PREFERENCES.id,
            contentType = ContentType.PREFERENCES,
            modifiedOn = dateTimeManager.currentTimeInMillis(),
            ownerId = userId
        )

        // Updating right away lets the group list show the new selection without waiting for the
        // user-data flow, which calls this again with the same id and then changes nothing.
        updateSelectedAvatar(userId, avatarId)
        analyticsManager.sendEvent(
            amplitudeEventProvider.getAvatarPropertyIdentity(
                avatar = avatarId
            )
        )
        analyticsManager.sendEvent(
            amplitudeEventProvider.getSelectedAvatarIdEvent(
                avatarId = avatarId
            )
        )
    }

    /**
     * update with a constant lambda is a plain replacement of the whole value.
     */
    private fun emitAvatarsData(data: Map<String, AvatarGroupModel>) {
        avatarsDataFlow.update { data }
    }

    private fun emitThemesData(data: List<AppThemeModel>) {
        themesDataFlow.update { data }
    }

    private fun emitSelectedThemeData(data: AppThemeModel) {
        selectedThemeInnerFlow.update { data }
    }

    /**
     * The default is evaluated at call time, so omitting avatarId reads the stored avatar. Passing
     * null explicitly, as updateSelectedAvatar may, yields a null achievement id.
     */
    private fun getUserAchievementId(
        userId: String,
        avatarId: String? = userAvatarDataManager.getAvatarIdByUserId(userId),
    ) = avatarId?.let(achievementMediaDataManager::getAchievementIdByAvatarId)

    /**
     * Changes only keys already present; a missing key leaves the map as is. It returns the same
     * map, so calls can be chained inside run.
     */
    private fun <K, V> MutableMap<K, V>.update(key: K, updateBlock: V.() -> V) =
        also { map -> map[key]?.let { map[key] = updateBlock(it) } }

    private fun getAvatarMediaPath(mediaId: String?): String? =
        mediaId?.let(mediaDataManager::getAchievementMediaPath)

    /**
     * Example: previous "a1" and new "a2" give a copied map with a1 unselected and a2 selected,
     * which is then emitted. A null new id clears selectedAchievementId but leaves the map
     * untouched. If groups aren't loaded yet, only the field changes.
     */
    private fun updateSelectedAvatar(userId: String, userAvatarId: String?) {
        val previousSelectedAchievementId = selectedAchievementId
        val newSelectedAchievementId = getUserAchievementId(userId, userAvatarId)
            .also { selectedAchievementId = it }

        if (newSelectedAchievementId != null && previousSelectedAchievementId != newSelectedAchievementId) {
            avatarsDataFlow.value?.let { dataMap ->
                dataMap.toMutableMap().run {
                    previousSelectedAchievementId?.let { key ->
                        update(key) { copy(isSelected = false) }
                    }
                    update(newSelectedAchievementId) { copy(isSelected = true) }
                }.let(::emitAvatarsData)
            }
        }
    }

    /**
     * Locked when the reward is missing from the granted list, so an empty list locks the themes.
     */
    private fun areThemesLocked(rewards: List<AchievementReward>): Boolean =
        !rewards.contains(AchievementReward.DESIGN_CHANGE)

    /**
     * Locked unless DARK_MODE is among the granted rewards, so an empty list locks the dark theme
     * as well.
     */
    private fun isDarkThemeLocked(rewards: List<AchievementReward>): Boolean =
        !rewards.contains(AchievementReward.DARK_MODE)
}
