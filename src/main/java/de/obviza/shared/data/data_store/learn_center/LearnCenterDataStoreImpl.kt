/*
 * Builds the data the Learn Center screen needs, and decides which screen or dialog bundle to open
 * when the user taps or the screen asks. Flow methods combine data-manager flows and map them
 * through mappers into subject, user, header and action models. One-shot methods wrap their work
 * in runCatching, so a MessageInfoException or any other throw reaches the caller as a failed
 * Result. Reminder and consent checks read timestamps and flags from UserSettingsManager and write
 * them back when a dialog is chosen, so calling them changes what later calls return. Analytics
 * events go out through AnalyticsManager before or alongside some navigation results.
 */
package de.obviza.shared.data.data_store.learn_center

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.extension.isStudent
import de.obviza.shared.data.extension.isTeacher
import de.obviza.shared.data.mapper.learn_center.LearnCenterFavoriteMetricModelMapper
import de.obviza.shared.data.mapper.learn_center.LearnCenterSubjectModelMapper
import de.obviza.shared.data.mapper.learn_center.LearnCenterUserModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.learn_center.LearnCenterDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearnCenterActionId
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterActionModel
import de.obviza.shared.domain.model.learn_center.LearnCenterHeaderModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectStatus
import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterLeaderboardUnlockedComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecNextStepsComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Holds only injected dependencies and no mutable fields of its own; every piece of persisted
 * state it reads or changes lives in the managers passed in here.
 */
internal class LearnCenterDataStoreImpl(
    private val userDataManager: UserDataManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val subjectDataManager: SubjectDataManager,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val dateTimeManager: DateTimeManager,
    private val phaseDataManager: PhaseDataManager,
    private val bannerDataManager: BannerDataManager,
    private val learnCenterSubjectModelMapper: LearnCenterSubjectModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val cardManager: CardManager,
    private val gdprStatusRemoteDataManager: GDPRStatusRemoteDataManager,
    private val userMetricDataManager: UserMetricDataManager,
    private val teltetecPenDataManager: TeltetecPenDataManager,
    private val userMetricPreferencesDataManager: UserMetricPreferencesDataManager,
    private val learnCenterFavoriteMetricModelMapper: LearnCenterFavoriteMetricModelMapper,
    private val learnCenterUserModelMapper: LearnCenterUserModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val purchaseOperator: PurchaseOperator
) : LearnCenterDataStore {

    /**
     * Returns the setting directly rather than a Result, so nothing here can turn into a failure
     * value.
     */
    override fun getAlwaysShowHeaderMode(): Boolean =
        userSettingsManager.isAppSpecShowHeaderLearnCenter

    /**
     * Emits nothing and completes at once when there is no current user, so collectors see an
     * empty flow rather than an empty list.
     */
    override fun getLearnCenterSubjectFlow(): Flow<List<LearnCenterSubjectModel>> = flow {
        // Current time, max phase and the repetition flag are read once, when collection starts,
        // and stay fixed for that whole collection; a new collection is needed to pick up changed
        // values.
        appSettingsManager.currentUserId?.let { userId ->
            emitAll(
                combine(
                    achievementDataManager.getFirstPracticeFinishedDataFlow(),
                    subjectDataManager.getLearnCenterSubjectListDataFlow(
                        currentTime = dateTimeManager.currentTimeInMillis(),
                        maxPhase = phaseDataManager.getMaxPhase(),
                        isEnforceCardRepetition = userSettingsManager.isEnforceCardRepetition,
                    ),
                ) { firstPracticeFinished, subjectDataList ->
                    subjectDataList.map { subjectData ->
                        val subjectCoverPath = subjectData.imageId?.let {
                            // The cover path is looked up only when the subject has an image id;
                            // otherwise coverPath stays null.
                            mediaDataManager.getSubjectCoverPathOrNull(subjectData.id, it)
                        }
                        // The pair returned here replaces the raw due counter: its first value is
                        // the due count passed to the mapper, and its second marks the subject as
                        // over the practice limit.
                        val (trueCardsDueCount, isPractice50CardLimitReached) =
                            cardManager.getDueCardsCountWithLimit(
                                practicedToday = subjectData.practicedToday.toInt(),
                                dueCards = subjectData.dueCardsCounter.toInt(),
                                tthLimit = userSettingsManager.getPracticeTthLimit(),
                            )
                        // The mapper gets the limited due count and the limit flag computed above,
                        // not the raw dueCardsCounter from the data row.
                        learnCenterSubjectModelMapper.toModel(
                            dataModel = subjectData,
                            firstPracticeFinished = firstPracticeFinished,
                            dueCardCount = trueCardsDueCount,
                            coverPath = subjectCoverPath,
                            isOverLimit = isPractice50CardLimitReached,
                            userId = userId
                        )
                    }.sortedBy {
                        // sortedBy is stable, so subjects whose statuses share the same order
                        // value keep the order the data manager delivered them in.
                        it.status.order
                    }
                })
        }
    }

    /**
     * Like the subject flow, this completes without emitting when there is no current user.
     */
    override fun getLearnCenterUserModelFlow(): Flow<LearnCenterUserModel> = flow {
        // The null check guards the requireCurrentUserId call below, which is only reached once a
        // current user id is known.
        if (appSettingsManager.currentUserId != null) {
            emitAll(
                userDataManager.getLearnCenterUserDataFlow(appSettingsManager.requireCurrentUserId())
                    .map { user ->
                        learnCenterUserModelMapper.toModel(
                            dataModel = user,
                            avatarMediaPath = user.avatarMediaId?.let {
                                // The avatar path is resolved only when the user has an avatar
                                // media id; otherwise the mapper receives null.
                                mediaDataManager.getAchievementMediaPath(it)
                            }
                        )
                    })
        }
    }

    /**
     * Builds a header from two metric flows, each falling back to an empty model for its metric
     * type when the stored metric is null.
     */
    override fun getLearnCenterHeaderModelFlow(): Flow<LearnCenterHeaderModel>  = flow {
        // The default metric type is read once per collection and serves both as the query key and
        // as the fallback type when the favorite flow emits null.
        val defaultMetric = userMetricPreferencesDataManager.getDefaultFavoriteMetricType()

        val favoriteFlow = userMetricDataManager.getLearnCenterFavoriteMetricFlow(defaultMetric)
            .map { metric ->
                metric?.let(learnCenterFavoriteMetricModelMapper::toModel)
                    ?: learnCenterFavoriteMetricModelMapper.toModel(defaultMetric)
            }

        // Weekly points are always queried by the fixed WEEKLY_POINTS type, independent of the
        // favorite preference.
        val weeklyFlow = userMetricDataManager.getLearnCenterMetricFlow(UserMetricType.WEEKLY_POINTS)
            .map { metric ->
                metric?.let(learnCenterFavoriteMetricModelMapper::toModel)
                    ?: learnCenterFavoriteMetricModelMapper.toModel(UserMetricType.WEEKLY_POINTS)
            }

        // combine emits only after both flows have emitted at least once, then emits again
        // whenever either one changes.
        val headerModelFlow = combine(
            flow = favoriteFlow,
            flow2 = weeklyFlow
        ) { favorite, weekly ->
            LearnCenterHeaderModel(
                leaderBoardMetric = weekly,
                favoriteMetric = favorite
            )
        }

        emitAll(headerModelFlow)
    }

    /**
     * The open-leaderboard event is sent only when the first practice is finished; otherwise the
     * thrown MessageInfoException becomes the failed Result that carries the message to show.
     */
    override fun getLeaderboardDataBundle(): Result<LeaderboardDataBundle> = runCatching {
        if (achievementDataManager.isFirstPracticeFinished()) {
            analyticsManager.sendEvent(amplitudeEventProvider.openLeaderboardEvent)
            LeaderboardDataBundle(LeaderboardTab.ALL_USERS, null, null, null)
        } else {
            throw MessageInfoException(
                messageInfo = MessageInfo(
                    title = TextRes.CommonMsgFinishFirstPracticeTitle,
                    subtitle = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    /**
     * Unlike the achievements path, no analytics event is sent here when the bundle is returned.
     */
    override fun getAvatarsDataBundle(): Result<AvatarsDataBundle> = runCatching {
        if (!achievementDataManager.checkAvatarAchievementsExist()) {
            throw MessageInfoException(
                messageInfo = MessageInfo(
                    title = TextRes.LearnCenterMsgAchievementsLoadingTitle,
                    subtitle = TextRes.LearnCenterMsgAchievementsLoadingSubtitle,
                    ico = ImageRes.IcoCup,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
        AvatarsDataBundle()
    }

    override fun getAddBookDataBundle(): Result<ShopBooksSearchDataBundle> = runCatching {
        ShopBooksSearchDataBundle(null, null, null, null, null)
    }

    override fun updateEventUserProperty(): Result<Unit> = runCatching {
        val userRoles = userRoleDataManager.getRoles()
        // Both sides are always evaluated, so the purchase lookup also runs for premium users
        val isPaidUser =
            (userRoles.isPremium && !userRoles.isTrial) or subjectMetadataDataManager.hasPurchasedSubject(appSettingsManager.requireCurrentUserId())
        // The paid-property identity is sent before the generic update event, so the property
        // value is set by the time the update event goes out. For example, a premium trial user
        // with no purchased subject is reported as not paid.
        analyticsManager.sendEvent(
            amplitudeEventProvider.getPaidPropertyIdentity(
                isPaidUser
            )
        )
        analyticsManager.sendEvent(amplitudeEventProvider.updateUserPropertyEvent)
    }

    override fun getTeltetecPenTrainingDataBundle(): Result<TeltetecPenConnectionDataBundle> =
        runCatching {
            TeltetecPenConnectionDataBundle(SelectedHand.NONE, null)
        }

    /**
     * A missing inAppId throws inside runCatching and comes back as a failed Result instead of
     * reaching the caller as an exception.
     */
    override fun getBuyTrialSubjectDataBundle(subject: LearnCenterSubjectModel): Result<DataBundle> =
        runCatching {
            // After this check the compiler treats subject.inAppId as non-null in the call below.
            if (subject.inAppId == null) {
                throw NullPointerException("inAppId can't be null!")
            }
            purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                inAppId = subject.inAppId,
                userId = appSettingsManager.requireCurrentUserId()
            )
        }

    /**
     * Suspends while the redeem call runs; whatever that call or the user-id lookup throws is
     * returned as a failure.
     */
    override suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle> =
        runCatching {
            purchaseOperator.redeemBookForFree(
                inAppId = inAppId,
                userId = appSettingsManager.requireCurrentUserId()
            )
        }

    override fun getSubjectDataBundle(subject: LearnCenterSubjectModel): Result<DataBundle> =
        runCatching {
            // Picks the next screen by status: Loading shows a toast message, Buy opens the
            // basket, EmptySubject opens unit selection, and every other status goes to the
            // intermediate screen.
            when (subject.status) {
                is LearnCenterSubjectStatus.Loading -> MessageInfoDataBundle(
                    message = MessageInfo(
                        title = TextRes.LearnCenterToastListItemSubjectLoadingTitle,
                        subtitle = TextRes.LearnCenterToastListItemSubjectLoadingSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT,
                    )
                )

                is LearnCenterSubjectStatus.Buy -> {
                    // Same null guard as in getBuyTrialSubjectDataBundle; a Buy subject without
                    // inAppId yields a failed Result.
                    if (subject.inAppId == null) {
                        throw NullPointerException("inAppId can't be null!")
                    }
                    BasketSummaryDataBundle(subject.inAppId, null, false)
                }

                is LearnCenterSubjectStatus.EmptySubject -> InputSelectUnitDataBundle(
                    subject.id, null, null, null, null, false, false
                )

                else -> IntermediateDataBundle(
                    subjectId = subject.id,
                    name = subject.name,
                    dueCardCount = subject.dueCardCount,
                    subjectCover = subject.subjectCover
                )
            }
        }

    override fun getLeaderboardSchoolSearchDataBundle(): Result<LeaderboardSchoolSearchDataBundle> =
        runCatching {
            LeaderboardSchoolSearchDataBundle(null, null, null)
        }

    override fun getAchievementsDataBundle(): Result<AchievementsDataBundle> = runCatching {
        if (achievementDataManager.checkAchievementsExist()) {
            analyticsManager.sendEvent(amplitudeEventProvider.openAchievementEvent)
            AchievementsDataBundle()
        } else {
            throw MessageInfoException(
                messageInfo = MessageInfo(
                    title = TextRes.LearnCenterMsgAchievementsLoadingTitle,
                    subtitle = TextRes.LearnCenterMsgAchievementsLoadingSubtitle,
                    ico = ImageRes.IcoCup,
                    type = MessageInfo.Type.DEFAULT,
                )
            )
        }
    }

    /**
     * Not wrapped in a flow builder, so it emits null whenever no action applies. It re-evaluates
     * whenever roles or the first-practice state change.
     */
    override fun getLearnCenterActionDataFlow(): Flow<LearnCenterActionModel?> =
        combine(
            userRoleDataManager.getRolesFlow(),
            achievementDataManager.getFirstPracticeFinishedDataFlow()
        ) { rolesModel, firstPracticeFinished ->
            when {
                // Branch order sets priority: a user who is both parent and teacher gets
                // ActionOpenMyFamily, and the teacher branch is reached only for non-parents.
                rolesModel.isParent -> LearnCenterActionModel.ActionOpenMyFamily
                rolesModel.isTeacher -> LearnCenterActionModel.ActionCreateExercise
                // All three conditions must hold; a student with the grammar tutor who has not
                // finished a first practice gets no action.
                rolesModel.isStudent && rolesModel.hasGrammarTutor && firstPracticeFinished -> LearnCenterActionModel.ActionLearnGrammar
                else -> null
            }
        }

    override fun getLearnCenterActionDataBundle(actionId: LearnCenterActionId): Result<DataBundle> =
        runCatching {
            // The when has no else branch, so a new LearnCenterActionId entry will not compile
            // until it gets a bundle here.
            when (actionId) {
                LearnCenterActionId.LEARN_GRAMMAR -> GrammarTutorDataBundle()
                LearnCenterActionId.OPEN_MY_FAMILY -> FamilyMemberListDataBundle()
                LearnCenterActionId.CREATE_EXERCISE -> ProfileDataBundle(false)
            }
        }

    /**
     * The banner name is sent lowercased; an entry named FOO_BAR is reported as "foo_bar".
     */
    override fun dismissBanner(bannerId: LearnCenterBannerId): Result<Unit> = runCatching {
        analyticsManager.sendEvent(
            amplitudeEventProvider.getClickDismissBannerEvent(
                bannerType = bannerId.name.lowercase()
            )
        )
        // Runs after the event is sent, so if sending throws, the banner is not dismissed and the
        // Result is a failure.
        bannerDataManager.dismissBanner(bannerId)
    }

    /**
     * The survey is checked first, and the GDPR check, including its remote call and possible flag
     * write, runs only when no survey is due; when neither is due, error produces a failed Result.
     */
    override suspend fun getImmediateActionDataBundle(): Result<DataBundle> = runCatching {
        getUserSurveyDataBundle() ?: getGDPRConsentDataBundle() ?: error("DataBundle not needed")
    }

    private fun getUserSurveyDataBundle(): UserSourceSurveyDataBundle? {
        val isTeacher = userRoleDataManager.getRoles().isTeacher
        // Teachers never get the survey bundle; other users get it whenever the app setting asks
        // for it.
        return if (!isTeacher && appSettingsManager.isShowUserSourceSurvey) {
            UserSourceSurveyDataBundle()
        } else null
    }

    /**
     * Returns a consent bundle only when consent is allowed locally, the roles make consent
     * viable, at least GDPR_CONSENT_REPEAT_IN_DAYS days have passed, and the remote status asks
     * for it.
     */
    private suspend fun getGDPRConsentDataBundle(): GDPRConsentDataBundle? {
        val gdprConsentViable = userRoleDataManager.getRoles().isGDPRConsentViable
        val gdprConsentAllowed = userSettingsManager.getGDPRConsentAllowed()
        // Measures whole days from the stored consent time to now; a result of 0 keeps the dialog
        // hidden because the threshold is 1.
        val daysBetween = dateTimeManager.getBetweenDates(
            dateTimeUnit = DateTimeUnit.DAY,
            endTimeInMillis = dateTimeManager.currentTimeInMillis(),
            startTimeInMillis = userSettingsManager.getGDPRConsentTimeInMillis(),
        )
        return if (
            gdprConsentAllowed && gdprConsentViable && daysBetween >= GDPR_CONSENT_REPEAT_IN_DAYS
        ) {
            // The remote status is queried only after all local conditions pass, which avoids a
            // network call on most invocations.
            if (gdprStatusRemoteDataManager.shouldShowGDPRProfile()) {
                GDPRConsentDataBundle()
            } else {
                // Clearing the flag makes later calls stop at the local check without asking the
                // remote side again.
                userSettingsManager.setGDPRConsentAllowed(false)
                null
            }
        } else {
            null
        }
    }

    /**
     * Tries the Teltetec training reminder, then Teltetec next steps, then the leaderboard
     * reminder, and returns the first non-null bundle. Only the chosen reminder writes its
     * setting, because the earlier ones write only when they return a bundle. Since the
     * leaderboard step throws when it is not due, the final error is reached only when there is no
     * current user.
     */
    override suspend fun getLearnCenterInfoDialogDataBundle(): Result<DataBundle> = runCatching {
        getTeltetecTrainingReminder()
            ?: getTeltetecNextStepsReminder()
            ?: getLeaderboardReminderDataBundle()
            ?: error("User not found")
    }

    /**
     * This is a one-shot reminder for Teltetec users with a trained model and no subjects. Showing
     * it clears the setting, so it never appears again unless that flag is set elsewhere.
     */
    private fun getTeltetecNextStepsReminder(): LearnCenterTeltetecNextStepsComponentDataBundle? {
        val rolesModel = userRoleDataManager.getRoles()
        // hasAnyTrainedModel is called only for Teltetec users, because && short-circuits.
        val teltetecUserWithTrainedModel =
            rolesModel.isTeltetecUser && teltetecPenDataManager.hasAnyTrainedModel()
        val isShowRemindTeltetecNextSteps = userSettingsManager.showRemindTeltetecNextSteps
        // Any subject at all counts as uploaded; a count of 0 is the only case that lets the
        // reminder show.
        val hasUploadedSubject = subjectDataManager.getSubjectsCount() > 0
        return if (
            teltetecUserWithTrainedModel && !hasUploadedSubject && isShowRemindTeltetecNextSteps
        ) {
            // The flag is written before the bundle is returned, so even a reminder that is never
            // displayed counts as shown.
            userSettingsManager.showRemindTeltetecNextSteps = false
            LearnCenterTeltetecNextStepsComponentDataBundle()
        } else null
    }

    /**
     * Shown to Teltetec users without a trained model. Storing now on show limits it to once per
     * TELTETEC_REMINDER_REPEAT_IN_DAYS (1 day).
     */
    private fun getTeltetecTrainingReminder(): LearnCenterTeltetecTrainingComponentDataBundle? {
        // The same timestamp is used for the day comparison and for the stored value, so both
        // agree on "now".
        val nowInMillis = dateTimeManager.currentTimeInMillis()

        val teltetecTrainingDaysBetween = dateTimeManager.getBetweenDates(
            dateTimeUnit = DateTimeUnit.DAY,
            endTimeInMillis = nowInMillis,
            startTimeInMillis = userSettingsManager.showTeltetecTrainingTimeInMillis
        )

        val rolesModel = userRoleDataManager.getRoles()

        // This requires no trained model, the opposite of the next-steps reminder, so the two
        // cannot both match on the same model state.
        return if (
            rolesModel.isTeltetecUser &&
            !teltetecPenDataManager.hasAnyTrainedModel() &&
            teltetecTrainingDaysBetween >= TELTETEC_REMINDER_REPEAT_IN_DAYS
        ) {
            // Storing the show time restarts the day count, so the next call a few hours later
            // gets 0 days and returns null.
            userSettingsManager.setShowShowTeltetecTrainingTimeInMillis(nowInMillis)
            LearnCenterTeltetecTrainingComponentDataBundle()
        } else null
    }

    // Returns null without a current user, throws when the dialog is not due
    private fun getLeaderboardReminderDataBundle(): LearnCenterLeaderboardUnlockedComponentDataBundle? {
        // Without a current user this returns null, which lets the caller fall through to its own
        // error.
        val userId = appSettingsManager.currentUserId ?: return null

        val userAssignedToSchool = userSettingsManager.userSchoolId

        // Roles come from the user data for this id, not from userRoleDataManager as in the other
        // checks.
        val isStudentOrTeacher =
            userDataManager.getUserRoles(userId).run { isStudent() || isTeacher() }

        val nowInMillis = dateTimeManager.currentTimeInMillis()
        val noInfoDialogDaysBetween = dateTimeManager.getBetweenDates(
            dateTimeUnit = DateTimeUnit.DAY,
            endTimeInMillis = nowInMillis,
            startTimeInMillis = userSettingsManager.showLeaderboardUnlockedTimeInMillis
        )

        // Conditions are checked left to right and stop at the first false. A null school id and a
        // school id of 0 both count as having no school. If the dialog was last shown 3 days ago,
        // 3 is below 7 and the method throws.
        return if (
            isStudentOrTeacher &&
            userSettingsManager.showLeaderboardUnlocked() &&
            achievementDataManager.isFirstPracticeFinished() &&
            (userAssignedToSchool == null || userAssignedToSchool == 0) &&
            noInfoDialogDaysBetween >= LEADERBOARD_REMINDER_REPEAT_IN_DAYS
        ) {
            // Recording the show time starts a new seven-day wait before the dialog can appear
            // again.
            userSettingsManager.showLeaderboardUnlockedTimeInMillis = nowInMillis
            LearnCenterLeaderboardUnlockedComponentDataBundle()
        } else error("no info dialog")
    }

    override suspend fun setDoNotRemindLeaderboardUnlocked(): Result<Unit> = runCatching {
        userSettingsManager.setShowLeaderboardUnlocked(false)
    }

    /**
     * The thresholds are day counts compared with >= against getBetweenDates results in
     * DateTimeUnit.DAY.
     */
    companion object {
        private const val GDPR_CONSENT_REPEAT_IN_DAYS = 1L
        private const val LEADERBOARD_REMINDER_REPEAT_IN_DAYS = 7L
        private const val TELTETEC_REMINDER_REPEAT_IN_DAYS = 1L
    }

}
