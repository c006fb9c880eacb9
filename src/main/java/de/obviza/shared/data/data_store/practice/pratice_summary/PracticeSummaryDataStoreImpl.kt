/*
 * Serves the practice summary screen: it joins two card flows into a summary model, picks which
 * screen bundle follows a finished practice, and builds the share, review, star reward and
 * purchase results. Methods that return Result wrap their work in runCatching, so thrown
 * exceptions reach the caller as failures instead of propagating. This includes the deliberate
 * throws for no new stars and for a student role. getPracticeSummaryDataModelFlow sends its
 * analytics event when it is called, not when its flow is collected. Both share methods go through
 * getBundleForShare, which reads subject metadata, the current user id and the stars count anew on
 * every call.
 */
package de.obviza.shared.data.data_store.practice.pratice_summary

import de.obviza.data.CardForPractice
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.isPremium
import de.obviza.shared.data.extension.isStudent
import de.obviza.shared.data.extension.isTrial
import de.obviza.shared.data.mapper.practice.pratice_summary.PracticeSummaryDataModelMapper
import de.obviza.shared.data.mapper.practice.pratice_summary.PracticeSummarySubjectModelMapper
import de.obviza.shared.domain.data_store.practice.pratice_summary.PracticeSummaryDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.InAppReviewManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryDataModel
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryShareResultsDetailsModel
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.zip

/**
 * Keeps no mutable state of its own; every decision reads the injected managers at call time, so
 * results follow their current state.
 */
internal class PracticeSummaryDataStoreImpl(
    private val cardDataManager: CardDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val phaseDataManager: PhaseDataManager,
    private val dateTimeManager: DateTimeManager,
    private val practiceSummaryDataModelMapper: PracticeSummaryDataModelMapper,
    private val practiceSummarySubjectModelMapper: PracticeSummarySubjectModelMapper,
    private val inAppReviewManager: InAppReviewManager,
    private val gameAccessDataManager: GameAccessDataManager,
    private val deeplinkShareManager: DeeplinkShareManager,
    private val appSettingsManager: AppSettingsManager,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val userDataManager: UserDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val stringResourcesManager: ResourcesManager,
) : PracticeSummaryDataStore {

    companion object {
        /**
         * Practice types that count as "isPractice" here: REGULAR, REGULAR_TEST and TEST. Any
         * other type skips the first branch of getActionDataBundle and is passed to the summary
         * mapper as false.
         */
        private val practiceTypes = arrayOf(
            PracticeType.REGULAR,
            PracticeType.REGULAR_TEST,
            PracticeType.TEST,
        )

        /**
         * Codes sent as isDemo in the share Stat bundle; getBundleForShare picks "F" when
         * expirationDate is 0 and "T" for any other value.
         */
        private const val FULL_DEMO_TYPE = "F"
        private const val TRIAL_DEMO_TYPE = "T"

        /**
         * Pause that isActionAllowed waits before reporting true.
         */
        private const val PRACTICE_ACTION_BLOCK_TIME_IN_MILLIS = 500L
    }

    /**
     * The finished event is sent once, before the flow is returned. A caller that collects the
     * returned flow several times gets no further events.
     */
    override fun getPracticeSummaryDataModelFlow(
        subjectId: String,
        selectedCardsForPracticeCount: Int,
        practiceType: PracticeType,
        cardsCount: Int,
        wrongCardsCount: Int,
        accentColor: Int,
        learningDirection: LearningDirection
    ): Flow<PracticeSummaryDataModel> {
        val isPractice = practiceTypes.contains(practiceType)
        val event = amplitudeEventProvider.getPracticeFinishedEvent(
            practiceType.value,
            cardsCount,
            learningDirection.value,
        )
        analyticsManager.sendEvent(event)

        // zip pairs emissions one to one, so each model needs a fresh value from both flows, and
        // extra emissions from the faster flow wait for the slower one. The Long inactive count is
        // narrowed with toInt. Only the size of the due list reaches the mapper.
        return getInactiveCardsFlow(subjectId)
            .zip(getDueCardsFlow(subjectId)) { inactiveCardsCount, dueCards -> inactiveCardsCount.toInt() to dueCards }
            .map { (inactiveCardsCount, dueCards) ->
                practiceSummaryDataModelMapper.toModel(
                    dueCards.size,
                    selectedCardsForPracticeCount,
                    inactiveCardsCount,
                    isPractice,
                    cardsCount,
                    wrongCardsCount,
                    accentColor
                )
            }
    }

    /**
     * Checks are made in order. Example: REGULAR with dueCardsCount 3 gives a PracticeDataBundle
     * with no selected cards, direction BOTH and count 3; with 0 due it gives Home. A non-practice
     * type with 2 due and selection ["a"] gives a PracticeDataBundle for "a" with the given
     * direction and count 0. With an empty selection but 5 inactive cards, it gives Activation in
     * ASSESSMENT mode.
     */
    override fun getActionDataBundle(
        subjectId: String,
        selectedCards: List<String>,
        practiceType: PracticeType,
        dueCardsCount: Int,
        inactiveCardsCount: Int,
        learningDirection: LearningDirection
    ): Result<DataBundle> = runCatching {
        val isPractice = practiceTypes.contains(practiceType)
        val hasPractice = dueCardsCount > 0
        when {
            isPractice -> {
                if (hasPractice) {
                    // Start training
                    return@runCatching PracticeDataBundle(
                        emptyList(),
                        PracticeType.REGULAR,
                        subjectId,
                        LearningDirection.BOTH,
                        dueCardsCount,
                        null
                    )
                } else {
                    return@runCatching HomeDataBundle(null)
                }
            }
            // Both conditions are needed: a non-empty selection with no due cards falls through to
            // the inactive-card check, and so does a due count with an empty selection.
            hasPractice && selectedCards.isEmpty().not() -> {
                // Another training based on user selection
                return@runCatching PracticeDataBundle(
                    selectedCards,
                    PracticeType.REGULAR,
                    subjectId,
                    learningDirection,
                    0,
                    null
                )
            }
            inactiveCardsCount > 0 -> {
                // There are still inactive cards in the subject
                return@runCatching ActivationDataBundle(
                    subjectId = subjectId,
                    mode = ActivationMode.ASSESSMENT,
                )
            }
            else -> return@runCatching HomeDataBundle(null)
        }
    }

    /**
     * Each emission from the subject data manager is converted by the mapper; the flow ends or
     * fails with its source.
     */
    override fun getSubjectDataFlow(subjectId: String): Flow<PracticeSummarySubjectModel> {
        return subjectDataManager.getPracticeSummarySubjectDataFlow(subjectId).map {
            practiceSummarySubjectModelMapper.toModel(it)
        }
    }

    /**
     * The current time, max phase, due limit and repetition flag are read once, when the flow is
     * built, not on every emission. A long-lived flow therefore keeps using the timestamp taken at
     * creation.
     */
    private fun getDueCardsFlow(subjectId: String): Flow<List<CardForPractice>> {
        return cardDataManager.getCardForPracticeListDataFlow(
            dateTimeManager.currentTimeInMillis(),
            subjectId,
            phaseDataManager.getMaxPhase(),
            userSettingsManager.maxDueCardsForPractice.toLong(),
            userSettingsManager.isEnforceCardRepetition()
        )
    }

    private fun getInactiveCardsFlow(subjectId: String): Flow<Long> {
        return cardDataManager.getInactiveCardsCountForPracticeFlow(subjectId)
    }

    override suspend fun requestInAppReview(): Result<Unit> {
        return inAppReviewManager.requestInAppReview()
    }

    /**
     * A returned count of 0 or less throws, so the caller gets a failure and shows no message. A
     * count such as 3 is placed in the title text.
     */
    override fun updateStarsReward(): Result<MessageInfo> = runCatching {
        val newStarsCount = gameAccessDataManager.updateStarsReward()
        if (newStarsCount <= 0) {
            throw IllegalArgumentException("no new starts are earned")
        }
        return@runCatching MessageInfo(
            title = TextRes.PracticeSummaryMessageNewStarsTitle(newStarsCount),
            subtitle = TextRes.PracticeSummaryMessageNewStarsSubTitle,
            ico = ImageRes.IcoGame,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * The current user's roles are fetched first. For a student role the IllegalStateException
     * makes the Result a failure and no share bundle is built. Otherwise the bundle is built with
     * toParent false.
     */
    override suspend fun getBundleForShareForNonStudent(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int
    ): Result<DeeplinkShareShortLinkDataBundle> = runCatching {
        val userRoles = userDataManager.getUserRoles(appSettingsManager.requireCurrentUserId())
        if (userRoles.isStudent()) {
            throw IllegalStateException()
        }

        return@runCatching getBundleForShare(subjectId, totalCardsCount, correctCardsCount, false)
    }

    /**
     * Unlike the non-student variant, this checks no role and passes toParent through unchanged.
     */
    override suspend fun getBundleForShareResults(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
        toParent: Boolean
    ): Result<DeeplinkShareShortLinkDataBundle> = runCatching {
        return@runCatching getBundleForShare(subjectId, totalCardsCount, correctCardsCount, toParent)
    }

    /**
     * Whether the user is a student picks both the title and the base subtitle. The trial or
     * premium check then decides whether that subtitle is used as it is or wrapped in the plus
     * explanation.
     */
    override suspend fun getShareResultsDetails(): Result<PracticeSummaryShareResultsDetailsModel> = runCatching {
        val userRoles = userDataManager.getUserRoles(appSettingsManager.requireCurrentUserId())
        val isStudent = userRoles.isStudent()
        val title = if (isStudent) {
            TextRes.PracticeSummaryShareDialogTitle
        } else {
            TextRes.CommonShareAppShareDialogTitle
        }
        val baseSubTitle: TextRes = if (isStudent) {
            TextRes.PracticeSummaryShareDialogSubtitle
        } else {
            TextRes.CommonShareAppShareDialogSubtitle
        }
        // Users without trial or premium get the plus explanation appended
        val subTitle: TextRes = if (userRoles.isTrial() || userRoles.isPremium()) {
            baseSubTitle
        } else {
            // The base subtitle is resolved to a plain string first, because the explanation
            // resource takes that string as its argument.
            val explanationText = stringResourcesManager.getString(baseSubTitle)
            TextRes.DeeplinkShareAppPlusExplanaitonDescription(explanationText)
        }
        return@runCatching PracticeSummaryShareResultsDetailsModel(
            title,
            subTitle,
            isStudent
        )
    }

    /**
     * inAppId!! throws when inAppId is null; runCatching turns that into a failed Result instead
     * of a crash.
     */
    override suspend fun getBuySubjectDataBundle(inAppId: String?): Result<BasketSummaryDataBundle> = runCatching {
        return@runCatching BasketSummaryDataBundle(
            inAppId = inAppId!!,
            coupon = null,
            withResult = false
        )
    }

    /**
     * When it is not interrupted, it completes with true after
     * PRACTICE_ACTION_BLOCK_TIME_IN_MILLIS; there is no branch that returns false.
     */
    override suspend fun isActionAllowed(): Result<Boolean> = runCatching {
        // Waits briefly before the action is allowed
        delay(PRACTICE_ACTION_BLOCK_TIME_IN_MILLIS)
        return@runCatching true
    }

    /**
     * This is shared by both public share methods, which handle any role check themselves.
     * Exceptions thrown here surface through their runCatching.
     */
    private suspend fun getBundleForShare(
        subjectId: String,
        totalCardsCount: Int,
        correctCardsCount: Int,
        toParent: Boolean
    ): DeeplinkShareShortLinkDataBundle {
        // Metadata is fetched per call. Only an expirationDate of exactly 0 counts as full, so any
        // other value, including negative ones, gives the trial code.
        val subjectMetadata = subjectMetadataDataManager.getSubjectMetadata(subjectId)
        // A subject without expiration date is a full version
        val demoType = if (subjectMetadata.expirationDate == 0L) FULL_DEMO_TYPE else TRIAL_DEMO_TYPE

        // The user id and stars count are read again here, at build time, so the shared stats
        // reflect the values at the moment of sharing.
        return deeplinkShareManager.getBundleForShare(
            dataBundle = ShareDataBundle.Stat(
                userId = appSettingsManager.requireCurrentUserId(),
                subjectId = subjectId,
                isDemo = demoType,
                total = totalCardsCount,
                correct = correctCardsCount,
                stars = gameAccessDataManager.getStarsCount(),
                toParent = toParent
            )
        )
    }
}
