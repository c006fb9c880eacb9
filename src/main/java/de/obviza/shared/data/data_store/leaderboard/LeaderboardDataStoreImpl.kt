/*
 * Keeps the leaderboard screen's state and serves it to the UI as flows. It loads ranked user or
 * school statistics in pages of 200, and builds the tab list, the time-period selector and the
 * info messages from the selected tab, the selected period and the latest general statistics.
 * Every public operation returns a Result through runCatching, so failures reach the caller as
 * values rather than thrown exceptions. The mutable currentTab is shared state: the load, toggle
 * and emit helpers all read it when they run, so the tab must be selected before data is loaded or
 * changed for it. Results are stored per tab in one map, so switching tabs keeps earlier pages.
 */
package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.leaderboard.LeaderboardPseudonymDataManager
import de.obviza.shared.data.data_manager.leaderboard.LeaderboardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.mapper.leaderboard.LeaderboardGeneralStatisticsModelMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardSchoolStatisticsModelMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardUserStatisticsModelMapper
import de.obviza.shared.domain.data_store.leaderboard.LeaderboardDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.DayOfWeek
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LeaderboardSchoolType
import de.obviza.shared.domain.model.enums.LeaderboardTimePeriod
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardLearningActivityPointsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardShareComponentDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardWelcomeComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * Depends on remote and local data managers, three model mappers and settings, role, time,
 * resource and share managers, all passed in through the constructor; it creates none of them
 * itself.
 */
class LeaderboardDataStoreImpl(
    private val leaderboardRemoteDataManager: LeaderboardRemoteDataManager,
    private val leaderboardPseudonymDataManager: LeaderboardPseudonymDataManager,

    private val leaderboardGeneralStatisticsModelMapper: LeaderboardGeneralStatisticsModelMapper,
    private val leaderboardUserStatisticsModelMapper: LeaderboardUserStatisticsModelMapper,
    private val leaderboardSchoolStatisticsModelMapper: LeaderboardSchoolStatisticsModelMapper,

    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val dateTimeManager: DateTimeManager,
    private val resourcesManager: ResourcesManager,
    private val deeplinkShareManager: DeeplinkShareManager,

    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val mediaDataManager: MediaDataManager,
) : LeaderboardDataStore {
    companion object {
        /**
         * Serves as the page size sent to the server and as the position threshold in
         * loadStatisticsList that decides whether a new request is needed.
         */
        private const val STATISTICS_QUANTITY = 200
    }

    /**
     * Holds the first non-null pseudonym read through getPersonalUserPseudonym, so the signed-in
     * user keeps the same pseudonym for the life of this instance.
     */
    private var personalUserPseudonymCache: TextRes? = null
    /**
     * Is the tab that loads, row toggles and message builders act on; the emit helpers write
     * results under whatever value this holds when they run, not the tab a load started with.
     */
    internal var currentTab: LeaderboardTab = LeaderboardTab.ALL_USERS

    /**
     * Stays null until the first load finishes or fails; the message builders treat null as "not
     * loaded" and return a failure.
     */
    private val generalStatisticsDataFlow: MutableStateFlow<LeaderboardGeneralStatisticsDataModel?> =
        MutableStateFlow(null)

    private val tabsDataFlow: MutableStateFlow<List<LeaderboardStatisticTabItemModel>> =
        MutableStateFlow(emptyList())

    /**
     * Maps each tab to its loaded content, so content for tabs visited earlier stays available
     * after switching; it starts as an empty map.
     */
    private val dataFlow: MutableStateFlow<FlowDataHolder<Map<LeaderboardTab, LeaderboardStatisticTabContentModel>>> =
        MutableStateFlow(FlowDataHolder(emptyMap()))

    /**
     * Holds the selected period, which starts at CURRENT_WEEK and is sent with every statistics
     * request.
     */
    private val timePeriodDataFlow: MutableStateFlow<LeaderboardTimePeriod> =
        MutableStateFlow(LeaderboardTimePeriod.CURRENT_WEEK)

    /**
     * Loads a page only at the start of a list or at an offset of at least STATISTICS_QUANTITY.
     * For example, position 0 loads the first page and replaces the list, position 120 returns
     * without a request, and position 200 fetches the next 200 rows and appends them.
     */
    override suspend fun loadStatisticsList(
        position: Int,
        tab: LeaderboardTab?,
    ): Result<Unit> = runCatching {
        // Reads the user id first, so a missing current user makes the call fail before any tab
        // change or request.
        val userId = appSettingsManager.requireCurrentUserId()

        // A null tab keeps the current selection, which allows a reload or next page for the
        // active tab.
        if (tab != null) {
            this.currentTab = tab
        }

        if (position != 0 && position < STATISTICS_QUANTITY) {
            // Skip calling endpoints to load statistics
            return@runCatching
        }

        // Only ALL_SCHOOLS goes through the schools endpoint; MY_SCHOOL is loaded as a list of
        // users, even though its tab item is marked as school statistics.
        if (isSchoolsTabActive()) {
            loadSchoolsData(currentTab, position, timePeriodDataFlow.value, STATISTICS_QUANTITY, userId)
        } else {
            loadUsersData(currentTab, position, timePeriodDataFlow.value, STATISTICS_QUANTITY, userId)
        }
    }

    /**
     * Moves one step forward in the enum's declaration order and stops at the last entry without
     * wrapping around. It changes only the selected period, so a new loadStatisticsList call is
     * needed to fetch data for that period.
     */
    override suspend fun selectNextTimePeriodItem(): Result<Unit> = runCatching {
        val statisticsEvaluationPeriodList = LeaderboardTimePeriod.entries.toTypedArray()
        val currentIndex = statisticsEvaluationPeriodList.indexOf(timePeriodDataFlow.value)
        if (currentIndex < statisticsEvaluationPeriodList.lastIndex) {
            val nextIndex = currentIndex + 1
            emitSelectedTimePeriod(statisticsEvaluationPeriodList[nextIndex])
        }
    }

    /**
     * Mirrors selectNextTimePeriodItem: it steps back once and does nothing at index 0.
     */
    override suspend fun selectPreviousTimePeriodItem(): Result<Unit> = runCatching {
        val statisticsEvaluationPeriodList = LeaderboardTimePeriod.entries.toTypedArray()
        val currentIndex = statisticsEvaluationPeriodList.indexOf(timePeriodDataFlow.value)
        if (currentIndex > 0) {
            val nextIndex = currentIndex - 1
            emitSelectedTimePeriod(statisticsEvaluationPeriodList[nextIndex])
        }
    }

    /**
     * Changes only the selected tab; it neither loads data nor makes getStatisticsDataFlow emit,
     * because that flow reacts to dataFlow updates and not to changes of currentTab.
     */
    override suspend fun selectStatisticsTabItem(
        tab: LeaderboardTab,
    ): Result<Unit> = runCatching {
        this.currentTab = tab
    }

    /**
     * Builds the tab list from the user's roles: ALL_USERS always comes first; students and
     * teachers get MY_SCHOOL, ALL_SCHOOLS and MY_FAMILY as well; a parent who is neither gets
     * ALL_SCHOOLS and MY_FAMILY; any other user sees only ALL_USERS.
     */
    override suspend fun loadStatisticsTabs(): Result<Unit> = runCatching {
        val userRoles = userRoleDataManager.getRoles()
        val items = mutableListOf<LeaderboardStatisticTabItemModel>()
        items += LeaderboardStatisticTabItemModel(
            ImageRes.IcoGroup,
            TextRes.LeaderboardTabItemAllUsersTitle,
            LeaderboardTab.ALL_USERS,
            isSchoolStatistics = false,
        )

        // Checking student or teacher first means a parent who also has one of those roles gets
        // the longer list that includes MY_SCHOOL.
        if (userRoles.isStudent || userRoles.isTeacher) {
            items += LeaderboardStatisticTabItemModel(
                ImageRes.IcoMySchool,
                TextRes.LeaderboardTabItemMySchoolTitle,
                LeaderboardTab.MY_SCHOOL,
                isSchoolStatistics = true,
            )
            items += LeaderboardStatisticTabItemModel(
                ImageRes.IcoSchoolBuilding,
                TextRes.LeaderboardTabItemAllSchoolsTitle,
                LeaderboardTab.ALL_SCHOOLS,
                isSchoolStatistics = true,
            )
            items += LeaderboardStatisticTabItemModel(
                ImageRes.IcoFamily,
                TextRes.LeaderboardTabItemMyFamilyTitle,
                LeaderboardTab.MY_FAMILY,
                isSchoolStatistics = false,
            )
        } else if (userRoles.isParent) {
            items += LeaderboardStatisticTabItemModel(
                ImageRes.IcoSchoolBuilding,
                TextRes.LeaderboardTabItemAllSchoolsTitle,
                LeaderboardTab.ALL_SCHOOLS,
                isSchoolStatistics = true,
            )
            items += LeaderboardStatisticTabItemModel(
                ImageRes.IcoFamily,
                TextRes.LeaderboardTabItemMyFamilyTitle,
                LeaderboardTab.MY_FAMILY,
                isSchoolStatistics = false,
            )
        }
        // Replaces the whole tab list, so calling this again after a role change leaves no stale
        // tabs behind.
        emitStatisticsTabs(items)
    }

    override fun getStatisticsTabsListDataFlow():
            Flow<List<LeaderboardStatisticTabItemModel>> = tabsDataFlow

    /**
     * Reads currentTab each time dataFlow emits and drops emissions for a tab that has no content
     * yet, so collectors see only the active tab's content once it has been loaded or changed.
     */
    override fun getStatisticsDataFlow():
            Flow<LeaderboardStatisticTabContentModel> = dataFlow
        .map { dataHolder ->
            dataHolder.value[currentTab]
        }
        .filterNotNull()

    /**
     * Toggles the expanded state of one row in the school list. The argument must equal an element
     * of the active tab's current list, because its position is found through indexOf and the
     * element is replaced at that index; the pinned school entry is emitted again unchanged.
     */
    override suspend fun invertSchoolStatisticsDetails(
        statistics: LeaderboardSchoolStatisticsModel,
    ): Result<Unit> = runCatching {
        getActiveTabContent()?.also { content ->
            val currentStatistics = content.schoolsStatistics.toMutableList()
            val index = currentStatistics.indexOf(statistics)
            val modified = statistics.copy(isExpanded = !statistics.isExpanded)
            currentStatistics[index] = modified
            emitSchoolsStatisticsData(currentStatistics, content.mySchoolStatistics)
        }
    }

    /**
     * Works like invertSchoolStatisticsDetails but on the user list, keeping the pinned personal
     * entry as it is.
     */
    override suspend fun invertUserStatisticsDetails(
        statistics: LeaderboardUserStatisticsModel,
    ): Result<Unit> = runCatching {
        getActiveTabContent()?.also { content ->
            val currentStatistics = content.usersStatistics.toMutableList()
            val index = currentStatistics.indexOf(statistics)
            val modified = statistics.copy(isExpanded = !statistics.isExpanded)
            currentStatistics[index] = modified
            emitUsersStatisticsData(currentStatistics, content.personalUserStatistics)
        }
    }

    /**
     * Toggles only the pinned own-school entry, taken from the stored content rather than from the
     * argument; the list is copied and emitted again unchanged, and a missing entry stays null.
     */
    override suspend fun invertMySchoolStatisticsDetails(
        statistics: LeaderboardSchoolStatisticsModel,
    ): Result<Unit> = runCatching {
        getActiveTabContent()?.also { content ->
            val currentStatistics = content.schoolsStatistics.toMutableList()
            val modified = content.mySchoolStatistics?.let { myStatistics ->
                myStatistics.copy(isExpanded = !myStatistics.isExpanded)
            }
            emitSchoolsStatisticsData(currentStatistics, modified)
        }
    }

    /**
     * Toggles only the pinned personal entry taken from the stored content, and leaves the user
     * list as it is.
     */
    override suspend fun invertPersonalUserStatisticsDetails(
        statistics: LeaderboardUserStatisticsModel,
    ): Result<Unit> = runCatching {
        getActiveTabContent()?.also { content ->
            val currentStatistics = content.usersStatistics.toMutableList()
            val modified = content.personalUserStatistics?.let { myStatistics ->
                myStatistics.copy(isExpanded = !myStatistics.isExpanded)
            }
            emitUsersStatisticsData(currentStatistics, modified)
        }
    }

    override suspend fun setShowLeaderboardWelcomeEnabled(enabled: Boolean): Result<Unit> = runCatching {
        userSettingsManager.isShowLeaderboardWelcomeDialog = enabled
    }

    /**
     * Stores the inverse of the flag, because the setting records "use first name" and the flag
     * means "replace first name". It then sets hideName on the user's own rows (those with isMe)
     * and on the pinned personal entry of the active tab, so the change shows without reloading;
     * rows of other users are left as they are.
     */
    override suspend fun setReplaceFirstNameEnabled(enabled: Boolean): Result<Unit> = runCatching {
        userSettingsManager.isUseLeaderboardFirstName = !enabled
        getActiveTabContent()?.also { content ->
            val usersStatistics = content.usersStatistics.map { stat ->
                if (stat.isMe) stat.copy(hideName = enabled) else stat
            }
            val myStatistics = content.personalUserStatistics?.copy(hideName = enabled)
            emitUsersStatisticsData(usersStatistics, myStatistics)
        }
    }

    override suspend fun isReplaceFirstNameEnabled(): Result<Boolean> = runCatching {
        // Reads the stored setting and inverts it again, so it matches the flag given to
        // setReplaceFirstNameEnabled.
        !userSettingsManager.isUseLeaderboardFirstName
    }

    /**
     * Needs loaded general statistics and fails otherwise. The title uses the schools wording only
     * on ALL_SCHOOLS, and the subtitle is chosen first by time period and then by tab; only the
     * ALL_SCHOOLS subtitles take the plural value.
     */
    override suspend fun getParticipantsCountMessage() = runCatching {
        val statistics = checkNotNull(generalStatisticsDataFlow.value) { "generalStatistics not loaded" }
        val timePeriod = timePeriodDataFlow.value
        // Destructures the (resolved string, last digit) pair from getGeneralStatisticsPluralText;
        // both values go into the title text.
        val (pluralKey, pluralValue) = statistics.run { getGeneralStatisticsPluralText(participantsCount) }
        val messageTitle = if (isSchoolsTabActive()) {
            TextRes.LeaderboardStatisticsMessageSchoolsCountTitle(pluralValue, pluralKey)
        } else {
            TextRes.LeaderboardStatisticsMessageParticipantsCountTitle(pluralValue, pluralKey)
        }

        MessageInfo(
            title = messageTitle,
            subtitle = when (timePeriod) {
                LeaderboardTimePeriod.LAST_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersParticipantsCountPreviousText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCountPreviousText(pluralValue)
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolParticipantsCountPreviousText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyParticipantsCountPreviousText
                }

                LeaderboardTimePeriod.CURRENT_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersParticipantsCountCurrentText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCountCurrentText(pluralValue)
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolParticipantsCountCurrentText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyParticipantsCountCurrentText
                }

                LeaderboardTimePeriod.ALL_TIME -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersParticipantsCountAllTimeText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCountAllTimeText(pluralValue)
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolParticipantsCountAllTimeText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyParticipantsCountAllTimeText
                }
            },
            ico = statistics.participantsIcon,
            type = MessageInfo.Type.DEFAULT,
        )
    }

    /**
     * Builds the learned-cards message the same way; ALL_USERS and ALL_SCHOOLS share one subtitle
     * per period, while MY_SCHOOL and MY_FAMILY each have their own.
     */
    override suspend fun getTotalCardsCountMessage() = runCatching {
        val statistics = checkNotNull(generalStatisticsDataFlow.value) { "generalStatistics not loaded" }
        val timePeriod = timePeriodDataFlow.value
        val (pluralKey, pluralValue) = statistics.run { getGeneralStatisticsPluralText(totalLearnedCardsCount) }

        MessageInfo(
            title = TextRes.LeaderboardStatisticsMessageLearnedCardsTitle(pluralValue, pluralKey),
            subtitle = when (timePeriod) {
                LeaderboardTimePeriod.LAST_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageLearnedCardsPreviousText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageLearnedCardsPreviousText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolLearnedCardsPreviousText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyLearnedCardsPreviousText
                }

                LeaderboardTimePeriod.CURRENT_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageLearnedCardsCurrentText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageLearnedCardsCurrentText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolLearnedCardsCurrentText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyLearnedCardsCurrentText
                }

                LeaderboardTimePeriod.ALL_TIME -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageLearnedCardsAllTimeText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageLearnedCardsAllTimeText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolLearnedCardsAllTimeText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyLearnedCardsAllTimeText
                }
            },
            ico = ImageRes.IcoWeeklyLearned,
            type = MessageInfo.Type.DEFAULT,
        )
    }

    /**
     * Chooses the school-average title only for ALL_SCHOOLS and the user-average title for the
     * other three tabs; the subtitle then depends on period and tab, and the ALL_USERS branches
     * use the position texts.
     */
    override suspend fun getLeaderboardAverageCardsMessage() = runCatching {
        val statistics = checkNotNull(generalStatisticsDataFlow.value) { "generalStatistics not loaded" }
        val (pluralKey, pluralValue) = statistics.run { getGeneralStatisticsPluralText(averageCardsCount) }
        val messageTitle = when (currentTab) {
            LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageUserCardsAverageTitle(pluralValue, pluralKey)
            LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageSchoolCardsAverageTitle(pluralValue, pluralKey)
            LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageUserCardsAverageTitle(pluralValue, pluralKey)
            LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageUserCardsAverageTitle(pluralValue, pluralKey)
        }
        val timePeriod = timePeriodDataFlow.value

        MessageInfo(
            title = messageTitle,
            subtitle = when (timePeriod) {
                LeaderboardTimePeriod.LAST_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersPositionPreviousText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCardsAveragePreviousText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolCardsAveragePreviousText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyCardsAveragePreviousText
                }

                LeaderboardTimePeriod.CURRENT_WEEK -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersPositionCurrentText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCardsAverageCurrentText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolCardsAverageCurrentText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyCardsAverageCurrentText
                }

                LeaderboardTimePeriod.ALL_TIME -> when (currentTab) {
                    LeaderboardTab.ALL_USERS -> TextRes.LeaderboardStatisticsMessageAllUsersPositionAllTimeText
                    LeaderboardTab.ALL_SCHOOLS -> TextRes.LeaderboardStatisticsMessageAllSchoolsCardsAverageAllTimeText
                    LeaderboardTab.MY_SCHOOL -> TextRes.LeaderboardStatisticsMessageMySchoolCardsAverageAllTimeText
                    LeaderboardTab.MY_FAMILY -> TextRes.LeaderboardStatisticsMessageMyFamilyCardsAverageAllTimeText
                }
            },
            ico = statistics.averageCardsIcon,
            type = MessageInfo.Type.DEFAULT,
        )
    }

    /**
     * Turns each selected period into its display model. The CURRENT_WEEK countdown is computed
     * when a value reaches a collector, so it is refreshed by collecting again or by a change of
     * period, not by a timer.
     */
    override fun getSelectedTimePeriodListDataFlow() = timePeriodDataFlow.map {
        getTimePeriodModel(it)
    }

    /**
     * Hides the initial null, so collectors first get data after a load succeeds or after a failed
     * load emits the "-" placeholders.
     */
    override fun getGeneralStatisticsListDataFlow() = generalStatisticsDataFlow.filterNotNull()

    /**
     * Fails with an IllegalStateException when the dialog is turned off and showAlways is false,
     * which gives callers a way to skip it; otherwise it returns the lock state, the current
     * replace-name flag and four fixed point categories.
     */
    override fun getLeaderboardWelcomeComponentDataBundle(showAlways: Boolean) = runCatching {
        if (!showAlways && !userSettingsManager.isShowLeaderboardWelcomeDialog) {
            error("Show welcome disabled")
        }
        LeaderboardWelcomeComponentDataBundle(
            isReplaceFirstNameLocked = userSettingsManager.isParentSettingsUseFirstNameLockEnabled,
            isReplaceFirstNameEnabled = !userSettingsManager.isUseLeaderboardFirstName,
            learningActivityPoints = listOf(
                LeaderboardLearningActivityPointsDataModel(
                    icon = ImageRes.IcoLearn,
                    title = TextRes.LeaderboardWelcomeDialogLearnedRegularlyCardsTitle,
                    pointsCount = TextRes.LeaderboardWelcomeDialogLearnedRegularlyCardsText,
                ),
                LeaderboardLearningActivityPointsDataModel(
                    icon = ImageRes.IcoClipboard,
                    title = TextRes.LeaderboardWelcomeDialogLearnedForTestCardsTitle,
                    pointsCount = TextRes.LeaderboardWelcomeDialogLearnedForTestCardsText,
                ),
                LeaderboardLearningActivityPointsDataModel(
                    icon = ImageRes.IcoAdd,
                    title = TextRes.LeaderboardWelcomeDialogNewVocabularyTitle,
                    pointsCount = TextRes.LeaderboardWelcomeDialogNewVocabularyText,
                ),
                LeaderboardLearningActivityPointsDataModel(
                    icon = ImageRes.IcoKeyboard,
                    title = TextRes.LeaderboardWelcomeDialogTypedLettersTitle,
                    pointsCount = TextRes.LeaderboardWelcomeDialogTypedLettersText,
                ),
            )
        )
    }

    /**
     * Refuses sharing in strict mode by throwing a MessageInfoException, which the caller receives
     * as a failed Result that carries a displayable message.
     */
    override suspend fun getDataBundleForShare() = runCatching {
        val userId = appSettingsManager.requireCurrentUserId()
        val roles = userRoleDataManager.getRoles()
        val userSchoolId = userSettingsManager.userSchoolId
        val userSchoolName = userSettingsManager.userSchoolName

        if (roles.isInStrictMode) throw MessageInfoException(
            MessageInfo(
                title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                ico = ImageRes.IcoDataProtectionOn1,
                type = MessageInfo.Type.DEFAULT,
            )
        )

        // A school link needs both the stored school id and name and a student or teacher role;
        // every other user, including parents, gets the generic app link. Both bundles mark the
        // leaderboard as the target screen.
        if (userSchoolName != null && userSchoolId != null && (roles.isStudent || roles.isTeacher)) {
            deeplinkShareManager.getBundleForShare(
                ShareDataBundle.School(
                    userId = userId,
                    subtext = resourcesManager.getString(TextRes.LeaderboardShareSchoolSubtitle),
                    schoolId = userSchoolId,
                    schoolName = userSchoolName,
                    screen = "leaderboard",
                    isSchoolChallengeActive = roles.isSchoolChallengeActive,
                )
            )
        } else {
            deeplinkShareManager.getBundleForShare(
                ShareDataBundle.AppClick(
                    userId = userId,
                    screen = "leaderboard",
                )
            )
        }
    }

    /**
     * Decides on school sharing from the school id and the role alone, without the name check that
     * getDataBundleForShare uses. In strict mode it returns the strict-functionality message
     * instead of a share component.
     */
    override fun getShareComponentDataBundle() = runCatching {
        val roles = userRoleDataManager.getRoles()
        val userSchoolId = userSettingsManager.userSchoolId
        val isSchoolShare = userSchoolId != null && (roles.isStudent || roles.isTeacher)

        val component: DataBundle = if (roles.isInStrictMode) {
            MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT,
                )
            )
        } else {
            val title = if (isSchoolShare) TextRes.LeaderboardShareSchoolDialogTitle else TextRes.CommonShareAppShareDialogTitle
            val subtitle = if (isSchoolShare) TextRes.LeaderboardShareSchoolDialogSubtitle else TextRes.CommonShareAppShareDialogSubtitle

            LeaderboardShareComponentDataBundle(
                image = if (isSchoolShare) ImageRes.RiveOnboardingMonsterHands else ImageRes.IcoShare,
                title = title,
                subTitle = if (roles.isTrial || roles.isPremium) subtitle else {
                    TextRes.DeeplinkShareAppPlusExplanaitonDescription(
                        subText = resourcesManager.getString(subtitle)
                    )
                },
                isSchoolInvite = isSchoolShare,
            )
        }
        component
    }

    override fun getSchoolSearchDataBundleWithSchoolId(
        schoolId: Int,
        schoolName: String,
        referralId: Int?,
    ) = runCatching {
        LeaderboardSchoolSearchDataBundle(
            schoolId = schoolId,
            schoolName = schoolName,
            referralId = referralId,
        )
    }

    /**
     * Returns an empty search bundle, which asks for a school search with nothing selected in
     * advance.
     */
    override fun getSchoolSearchDataBundle() = runCatching {
        LeaderboardSchoolSearchDataBundle(
            schoolId = null,
            schoolName = null,
            referralId = null,
        )
    }

    /**
     * A user with both the parent and the teacher role counts as not a parent here; a parent who
     * is also a student still counts as one.
     */
    override fun isUserParent() = runCatching {
        val roles = userRoleDataManager.getRoles()

        roles.isParent && !roles.isTeacher
    }

    /**
     * Setting a MutableStateFlow never suspends; it just replaces the value, and collectors are
     * notified only when the new value differs from the old.
     */
    private suspend fun emitSelectedTimePeriod(
        timePeriod: LeaderboardTimePeriod,
    ) {
        timePeriodDataFlow.emit(timePeriod)
    }

    private suspend fun emitStatisticsTabs(
        tabs: List<LeaderboardStatisticTabItemModel>,
    ) {
        tabsDataFlow.emit(tabs)
    }

    private suspend fun emitGeneralStatisticsData(
        data: LeaderboardGeneralStatisticsDataModel?,
    ) {
        generalStatisticsDataFlow.emit(data)
    }

    /**
     * Replaces the user list and the pinned personal entry of the tab in currentTab at the moment
     * this runs. The schools half of any existing content is kept through copy; a tab with no
     * content yet gets a new model with an empty school list. update may run the lambda more than
     * once under contention, so it only builds a new map from the value it receives.
     */
    private fun emitUsersStatisticsData(
        data: List<LeaderboardUserStatisticsModel>,
        personalUserStatistics: LeaderboardUserStatisticsModel?,
    ) = dataFlow.update { dataHolder ->
        val map = dataHolder.value.toMutableMap()
        val tab = currentTab

        map[tab] = map[tab]?.copy(
            usersStatistics = data.toMutableList(),
            personalUserStatistics = personalUserStatistics,
        ) ?: LeaderboardStatisticTabContentModel(
            tab = tab,
            usersStatistics = data.toMutableList(),
            schoolsStatistics = listOf(),
            personalUserStatistics = personalUserStatistics,
            mySchoolStatistics = null,
        )

        return@update FlowDataHolder(map)
    }

    /**
     * Mirrors emitUsersStatisticsData for school lists: the user list and personal entry of an
     * existing tab are kept, and a new tab starts with an empty user list.
     */
    private fun emitSchoolsStatisticsData(
        data: List<LeaderboardSchoolStatisticsModel>,
        mySchoolStatistics: LeaderboardSchoolStatisticsModel?,
    ) = dataFlow.update { dataHolder ->
        val map = dataHolder.value.toMutableMap()
        val tab = currentTab

        map[tab] = map[tab]?.copy(
            schoolsStatistics = data.toMutableList(),
            mySchoolStatistics = mySchoolStatistics,
        ) ?: LeaderboardStatisticTabContentModel(
            tab = tab,
            usersStatistics = listOf(),
            schoolsStatistics = data.toMutableList(),
            personalUserStatistics = null,
            mySchoolStatistics = mySchoolStatistics,
        )

        return@update FlowDataHolder(map)
    }

    /**
     * Calls the endpoint that matches the tab; ALL_SCHOOLS yields null and nothing happens.
     * MY_SCHOOL asks for users of the main school type.
     */
    private suspend fun loadUsersData(
        tab: LeaderboardTab,
        position: Int,
        timePeriod: LeaderboardTimePeriod,
        quantity: Int,
        userId: String,
    ) = try {
        val usersResponse = when (tab) {
            LeaderboardTab.ALL_USERS -> {
                leaderboardRemoteDataManager.getAllUsersStatistics(
                    timePeriod = timePeriod,
                    position = position,
                    quantity = quantity,
                    userId = userId,
                )
            }

            LeaderboardTab.MY_SCHOOL -> {
                leaderboardRemoteDataManager.getSchoolUsersStatistics(
                    timePeriod = timePeriod,
                    position = position,
                    quantity = quantity,
                    schoolType = LeaderboardSchoolType.SCHOOL_TYPE_MAIN,
                    userId = userId,
                )
            }

            LeaderboardTab.MY_FAMILY -> {
                leaderboardRemoteDataManager.getFamilyUsersStatistics(
                    timePeriod = timePeriodDataFlow.value,
                    position = position,
                    quantity = quantity,
                    userId = userId,
                )
            }

            LeaderboardTab.ALL_SCHOOLS -> null
        }

        // Drops the response when the user has switched tabs during the request, so one tab's data
        // is never stored under another tab.
        usersResponse?.takeIf { tab == currentTab }?.also { response ->
            val replaceFirstName = userSettingsManager.isUseLeaderboardFirstName
            // Reads the rows already shown for the active tab, which are used when the new page
            // has to be appended.
            val statistics = getActiveTabContent()?.usersStatistics ?: emptyList()

            // Maps each row with both the shared pseudonym and the cached personal pseudonym, and
            // resolves an avatar path when the row has an avatar id.
            val users = response.page.map {
                leaderboardUserStatisticsModelMapper.toModel(
                    dataModel = it,
                    userId = userId,
                    useMyFirstName = replaceFirstName,
                    pseudonym = leaderboardPseudonymDataManager.pseudonym,
                    personalUserPseudonym = (getPersonalUserPseudonym() ?: TextRes.empty),
                    avatarMediaPath = getAvatarMediaPath(it.userAvatarId),
                )
            }
            // The pinned personal entry is mapped only when the response includes the current
            // user; otherwise the stored entry becomes null.
            val personalUser = response.currentUser?.let {
                leaderboardUserStatisticsModelMapper.toModel(
                    dataModel = it,
                    userId = userId,
                    useMyFirstName = replaceFirstName,
                    pseudonym = (getPersonalUserPseudonym() ?: TextRes.empty),
                    avatarMediaPath = getAvatarMediaPath(it.userAvatarId),
                )
            }
            val generalStatisticsModel = leaderboardGeneralStatisticsModelMapper.toModel(response)

            emitGeneralStatisticsData(generalStatisticsModel)
            // Position 0 replaces the list and any other position appends to it; for example, a
            // request at position 200 on a list of 200 rows leaves 400 rows.
            emitUsersStatisticsData(data = if (position == 0) users else statistics + users, personalUser)
        }

        Result.success(Unit)
    } catch (error: Throwable) {
        if (error !is CancellationException) {
            val emptyStatistics = getEmptyGeneralStatistics(false)
            emitGeneralStatisticsData(emptyStatistics)
        }
        throw error
    }

    /**
     * Returns null as soon as the avatar id is null or no media id is linked to it, so rows
     * without an avatar get no path.
     */
    private fun getAvatarMediaPath(avatarId: String?): String? {
        if (avatarId == null) return null

        val mediaId = achievementMediaDataManager.getMediaIdByAvatarId(
            avatarId = avatarId,
        )

        return mediaId?.let { mediaDataManager.getAchievementMediaPath(it) }
    }

    private fun isSchoolsTabActive(): Boolean {
        return currentTab == LeaderboardTab.ALL_SCHOOLS
    }

    /**
     * Loads data only for ALL_SCHOOLS; any other tab returns success without making a request.
     * mapNotNull drops schools that the mapper returns as null.
     */
    private suspend fun loadSchoolsData(
        tab: LeaderboardTab,
        position: Int,
        timePeriod: LeaderboardTimePeriod,
        quantity: Int,
        userId: String,
    ) = try {
        when (tab) {
            LeaderboardTab.ALL_SCHOOLS -> {
                // Reads the school rows shown before the request; they are used only when the new
                // page is appended.
                val statistics = getActiveTabContent()?.schoolsStatistics ?: emptyList()
                val response = leaderboardRemoteDataManager.getSchoolsStatistics(
                    timePeriod = timePeriod,
                    position = position,
                    quantity = quantity,
                    schoolType = LeaderboardSchoolType.SCHOOL_TYPE_ALL,
                    userId = userId,
                )
                val schools = response.schools.mapNotNull {
                    leaderboardSchoolStatisticsModelMapper.toModel(it)
                }
                val mySchool = leaderboardSchoolStatisticsModelMapper.toModel(response.mySchool)
                val generalStatisticsModel = leaderboardGeneralStatisticsModelMapper.toModel(response)

                // Stores nothing if the tab changed during the request, the same guard as in
                // loadUsersData.
                if (tab == currentTab) {
                    emitGeneralStatisticsData(generalStatisticsModel)
                    emitSchoolsStatisticsData(data = if (position == 0) schools else statistics + schools, mySchool)
                }

                Result.success(Unit)
            }

            else -> {
                Result.success(Unit)
            }
        }
    } catch (error: Throwable) {
        // Like loadUsersData, but the placeholder uses the school icons.
        if (error !is CancellationException) {
            val emptyStatistics = getEmptyGeneralStatistics(true)
            emitGeneralStatisticsData(emptyStatistics)
        }
        throw error
    }

    private fun getActiveTabContent(): LeaderboardStatisticTabContentModel? {
        return dataFlow.value.value[currentTab]
    }

    /**
     * Resolves the text and reads its last character as a digit, and returns the string together
     * with that digit. For example, a string ending in "5" gives 5, while a string whose last
     * character is not a digit makes checkNotNull throw, and the calling message builder returns a
     * failure.
     */
    private fun getGeneralStatisticsPluralText(textRes: TextRes): Pair<String, Int> {
        val pluralKey = resourcesManager.getString(textRes)
        val pluralValue = pluralKey.last().digitToIntOrNull()

        return pluralKey to checkNotNull(pluralValue) {
            "Can not get pluralKey from $pluralKey"
        }
    }

    /**
     * Sets the navigation flags so the selector can step back from CURRENT_WEEK and ALL_TIME and
     * forward from LAST_WEEK and CURRENT_WEEK, which marks LAST_WEEK and ALL_TIME as the two ends.
     */
    internal fun getTimePeriodModel(timePeriod: LeaderboardTimePeriod) = when (timePeriod) {
        LeaderboardTimePeriod.LAST_WEEK -> LeaderboardTimePeriodItemModel(
            title = TextRes.LeaderboardTimePeriodLastWeekTitle,
            text = null,
            canMoveForward = true,
            canGoBack = false,
        )

        LeaderboardTimePeriod.CURRENT_WEEK -> {
            // Counts down to the next Monday midnight, when the week resets, using the largest
            // unit that is not zero. For example, a DAY difference of 2 shows days left; a DAY
            // difference of 0 with an HOUR difference of 5 shows 5 hours; if both are 0, the
            // minute difference, such as 42, is shown.
            val currentDateTime = dateTimeManager.currentTimeInMillis()
            val resetTimeDateTime = dateTimeManager.getNextDayOfWeekMidnightTimeInMillis(
                timeInMillis = currentDateTime,
                dayOfWeek = DayOfWeek.MONDAY,
            )
            val daysBetweenDates = dateTimeManager.getBetweenDates(
                dateTimeUnit = DateTimeUnit.DAY,
                startTimeInMillis = currentDateTime,
                endTimeInMillis = resetTimeDateTime,
            ).toInt()

            val dateTimeLeftText =
                if (daysBetweenDates > 0) {
                    TextRes.LeaderboardTimePeriodDaysLeftText(quantity = daysBetweenDates)
                } else {
                    // Less than a day left: show the hours, or the minutes within the last hour.
                    val hoursBetweenDates = dateTimeManager.getBetweenDates(
                        dateTimeUnit = DateTimeUnit.HOUR,
                        startTimeInMillis = currentDateTime,
                        endTimeInMillis = resetTimeDateTime,
                    )
                    if (hoursBetweenDates > 0) {
                        TextRes.LeaderboardTimePeriodHoursLeftText(quantity = hoursBetweenDates.toInt())
                    } else {
                        val minutesBetweenDates = dateTimeManager.getBetweenDates(
                            dateTimeUnit = DateTimeUnit.MINUTE,
                            startTimeInMillis = currentDateTime,
                            endTimeInMillis = resetTimeDateTime,
                        ).toInt()

                        TextRes.LeaderboardTimePeriodMinutesLeftText(quantity = minutesBetweenDates)
                    }
                }

            LeaderboardTimePeriodItemModel(
                title = TextRes.LeaderboardTimePeriodCurrentWeekTitle,
                text = dateTimeLeftText,
                canMoveForward = true,
                canGoBack = true,
            )
        }

        LeaderboardTimePeriod.ALL_TIME -> LeaderboardTimePeriodItemModel(
            title = TextRes.LeaderboardTimePeriodAllTimeTitle,
            text = null,
            canMoveForward = false,
            canGoBack = true,
        )
    }

    /**
     * Calls the pseudonym manager until it returns a non-null value, then serves that value from
     * the cache; while the manager keeps returning null, every call asks it again.
     */
    private fun getPersonalUserPseudonym(): TextRes? {
        val personalUserPseudonym = personalUserPseudonymCache ?: leaderboardPseudonymDataManager.pseudonym
        if (personalUserPseudonymCache == null) {
            personalUserPseudonymCache = personalUserPseudonym
        }

        return personalUserPseudonym
    }

    /**
     * Builds the placeholder shown after a failed load, with a dash for every figure and icons
     * chosen for school or user statistics.
     */
    private fun getEmptyGeneralStatistics(isSchoolsStatistics: Boolean) = LeaderboardGeneralStatisticsDataModel(
        participantsCount = TextRes.Raw("-"),
        totalLearnedCardsCount = TextRes.Raw("-"),
        participantsIcon = if (isSchoolsStatistics) ImageRes.IcoSchoolBuilding else ImageRes.IcoGroup,
        averageCardsIcon = if (isSchoolsStatistics) ImageRes.IcoSchoolAverage else ImageRes.IcoUserAverage,
        averageCardsCount = TextRes.Raw("-"),
    )
}
