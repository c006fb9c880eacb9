package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.mapper.practice.practice.PracticeSettingsModelMapper
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Saves practice card progress, the achievement events that follow a practice
 * and the related helpers.
 */
class PracticeDataStoreImpl(
    private val cardDataManager: CardDataManager,
    private val activationStatusDataManager: CardActivationStatusDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardHistoryDataManager: CardHistoryDataManager,
    private val practiceSettingsModelMapper: PracticeSettingsModelMapper,
    private val userSettingsManager: UserSettingsManager,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val cardMetadataManager: CardMetadataManager,
    private val appSettingsManager: AppSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val achievementEventDataManager: AchievementEventDataManager,
    private val userMetricDataManager: UserMetricDataManager,
    private val messageDataFlow: MutableSharedFlow<MessageInfoDataBundle>,
) : PracticeDataStore {

    companion object

    private fun fillSettingsData(): PracticeSettingsModel {
        val settings = practiceSettingsModelMapper.toModel(
            playAudio = userSettingsManager.isAudioPlaybackSettingEnabled(),
            practiceFontSize = userSettingsManager.getPracticeFontSize(),
            parenPracticeInputLocked = userSettingsManager.isParenPracticeInputLocked(),
            inputEnabled = userSettingsManager.isInputEnabled(),
            retypeCorrectAnswer = userSettingsManager.isRetypeCorrectAnswer(),
            enforceCorrectAnswer = userSettingsManager.isEnforceCorrectAnswer(),
            ignoreCase = userSettingsManager.isIgnoreCase(),
            acceleratePractice = userSettingsManager.isAcceleratePractice(),
            resetPhaseOnBadAnswer = userSettingsManager.isResetPhaseOnBadAnswer(),
            isTolerateTypos = userSettingsManager.isTolerateTypos(),
        )
        // The mode parameters are applied with the Teltetec input mode switched off.
        updatePracticeModeParams(
            practiceSettings = settings,
            isTeltetecInputModeActive = false,
        )
        return settings
    }

    /**
     * The starting state for a card: not active, no lines to correct, an empty entered answer, and
     * no validation result yet.
     */
    private fun defaultPracticeCardStatus(): PracticeCardStatusModel =
        PracticeCardStatusModel(
            isActive = false,
            linesToCorrectCounter = 0,
            enteredAnswer = emptyString(),
            userAnswerValidationStatus = null,
        )

    override suspend fun updatePracticedCardProgress(
        practiceCardOperation: PracticeCardOperation
    ): Result<Unit> =
        runCatching {
            val activeProfileId = appSettingsManager.requireCurrentUserId()
            // Any exception from here on, including one from requireCurrentUserId, is returned as
            // a failed Result instead of being thrown to the caller.
            val (resetLearningProgressDate, repeatLaterDate) = getDatesForLearningProgressUpdate(
                practiceCardOperation
            )
            // Both TEST and REGULAR_TEST count as a test practice for the card history.
            val isTestPractice = practiceCardOperation.practiceType == PracticeType.TEST
                    || practiceCardOperation.practiceType == PracticeType.REGULAR_TEST
            // The subject's reset and operation dates follow the same values as the practiced
            // card's activation status.
            val subjectMetadata = subjectMetadataDataManager.getSubjectMetadata(
                practiceCardOperation.subjectId
            ).copy(
                lastPracticeResetDate = resetLearningProgressDate,
                operationDate = practiceCardOperation.operationDate
            )
            val targetCardActivationStatus = activationStatusDataManager.getCardActivationStatus(
                questionAnswerId = practiceCardOperation.cardId,
                learningDirection = practiceCardOperation.learningDirection,
                profileId = activeProfileId
            ).copy(
                lastPracticeResetDate = resetLearningProgressDate,
                operationDate = practiceCardOperation.operationDate
            )
            // The list always holds two statuses: the practiced direction first, then the other
            // direction for the same card. Only the first carries the new reset and operation
            // dates; the second is passed on as read.
            val activationStatuses = buildList {
                add(targetCardActivationStatus)
                if (targetCardActivationStatus.learningDirection == LearningDirection.NORMAL) {
                    add(
                        activationStatusDataManager.getCardActivationStatus(
                            questionAnswerId = practiceCardOperation.cardId,
                            learningDirection = LearningDirection.OPPOSITE,
                            profileId = activeProfileId
                        )
                    )
                } else {
                    add(
                        activationStatusDataManager.getCardActivationStatus(
                            questionAnswerId = practiceCardOperation.cardId,
                            learningDirection = LearningDirection.NORMAL,
                            profileId = activeProfileId
                        )
                    )
                }
            }
            val primaryLearningProgress = learningProgressDataManager.getLearningProgress(
                questionAnswerId = practiceCardOperation.questionAnswerId
            )
            // Only a due card being reset goes back to its initial phase. A reset of a card that
            // is not due still uses cardNewPhase.
            val isResetCardChangesDueCard = practiceCardOperation.operationType ==
                    PracticeCardOperation.OperationType.RESET_CARD_CHANGES
                    && practiceCardOperation.isDue
            val updatedPhase =
                if (isResetCardChangesDueCard)
                    practiceCardOperation.initialPhase
                else
                    practiceCardOperation.cardNewPhase
            val updatedPrimaryLearningProgressModel =
                learningProgressDataManager.getLearningProgressForPracticeChanges(
                    learningProgressModel = primaryLearningProgress,
                    targetPhase = updatedPhase,
                    operationDate = practiceCardOperation.operationDate,
                    profileId = activeProfileId,
                    lastPracticeResetDate = resetLearningProgressDate,
                    repeatLaterDate = repeatLaterDate,
                    isResetCardChangesDueCard = isResetCardChangesDueCard
                )
            // The updated primary progress is split into normal and opposite direction entities.
            // These feed both the card metadata and the history below.
            val (
                normalLearningProgressUpdateModel,
                oppositeLearningProgressUpdateModel
            ) = learningProgressDataManager.getLearningProgressesForPracticeChanges(
                modifiedLearningProgressModel = updatedPrimaryLearningProgressModel,
                learningDirection = practiceCardOperation.learningDirection,
                cardId = practiceCardOperation.cardId
            )
            val cardMetadataDto = cardMetadataManager.getCardMetadataDto(
                questionAnswerId = practiceCardOperation.cardId,
                subjectId = practiceCardOperation.subjectId,
                cardActivationStatuses = activationStatuses,
                normalLearningProgressEntity = normalLearningProgressUpdateModel,
                oppositeLearningProgressEntity = oppositeLearningProgressUpdateModel,
                syncDate = practiceCardOperation.operationDate,
                profileId = activeProfileId
            )
            // resetCardChanges is true for every reset operation, due or not. It is not the
            // narrower isResetCardChangesDueCard.
            val primaryToSecondaryCardHistories = cardHistoryDataManager.getCardHistoryForPracticeChanges(
                targetCardActivationStatus = targetCardActivationStatus,
                practiceDirection = practiceCardOperation.learningDirection,
                normalLearningProgressEntity = normalLearningProgressUpdateModel,
                oppositeLearningProgressEntity = oppositeLearningProgressUpdateModel,
                cardMetadataDto = cardMetadataDto,
                operationDate = practiceCardOperation.operationDate,
                initialPhase = practiceCardOperation.initialPhase,
                primaryPhase = updatedPrimaryLearningProgressModel.phase,
                userAnswer = practiceCardOperation.userAnswer,
                userInputType = practiceCardOperation.userInputType,
                resetCardChanges = practiceCardOperation.operationType ==
                        PracticeCardOperation.OperationType.RESET_CARD_CHANGES,
                profileId = activeProfileId,
                isTestPractice = isTestPractice,
                isDueCard = practiceCardOperation.isDue,
                isCardOnRepeat = practiceCardOperation.isCardOnRepeat,
                practiceSessionId = practiceCardOperation.practiceSessionId,
                isCorrectAnswerAutomaticallyShowed =
                    practiceCardOperation.operationType ==
                            PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
            )
            // Statuses, progress, histories and subject metadata are handed over in one call. This
            // happens only after every read above has succeeded.
            cardDataManager.storeCardPracticeProgress(
                primaryToSecondaryCardActivationStatuses = activationStatuses,
                primaryToOppositeLearningProgress = updatedPrimaryLearningProgressModel,
                primaryToSecondaryCardHistories = primaryToSecondaryCardHistories,
                subjectMetadataDto = subjectMetadata
            )
        }

    /**
     * Each message is wrapped in a bundle. emit suspends while the shared flow's buffer is full.
     */
    private suspend fun emitMessage(message: MessageInfo) {
        messageDataFlow.emit(MessageInfoDataBundle(message))
    }

    private fun getDatesForLearningProgressUpdate(
        practiceCardOperation: PracticeCardOperation
    ): Pair<Long, Long> {
        // A reset of card changes clears the reset date to 0. Any other operation stamps it with
        // the operation date.
        val resetLearningProgressDate =
            if (practiceCardOperation.operationType ==
                PracticeCardOperation.OperationType.RESET_CARD_CHANGES)
                0L
            else
                practiceCardOperation.operationDate

        // 0 means the card is not scheduled to repeat later. When it should repeat, the operation
        // date is used. For example, shouldRepeat with operationDate 1000 gives repeatLaterDate
        // 1000.
        val repeatLaterDate =
            if (practiceCardOperation.shouldRepeat)
                practiceCardOperation.operationDate
            else
                0L

        // Order matters: the first value is the reset date and the second the repeat-later date,
        // destructured in that order by updatePracticedCardProgress.
        return Pair(resetLearningProgressDate, repeatLaterDate)
    }

    /**
     * The games event is checked before the leaderboard event. If the games step throws, the
     * leaderboard step is not attempted in this call.
     */
    private suspend fun updatePracticeAchievements(): Result<Unit> =
        runCatching {
            saveGamesAchievementEvent()
            saveLeaderboardAchievementEvent()
        }

    private suspend fun saveGamesAchievementEvent() {
        val isGamesAchievementRewardGranted =
            achievementDataManager.isAchievementRewardGranted(AchievementReward.GAMES)
        val practicedCardsCount = learningProgressDataManager.getPracticedCardsCount()

        // The event is saved once the count reaches 50, and only while the GAMES reward is not yet
        // granted. For example, 49 practiced cards saves nothing.
        if (practicedCardsCount >= 50 && !isGamesAchievementRewardGranted) {
            val saveFinishGamesAchievementEventResult =
                achievementEventDataManager.saveAchievementEvent(
                    AchievementEventType.PRACTICED_50_CARDS
                )
            // The reward is marked and the metric raised only if the event was saved. A failed
            // save leaves the reward ungranted, so a later practice tries again.
            saveFinishGamesAchievementEventResult.onSuccess {
                achievementDataManager.setAchievementAchievedByReward(AchievementReward.GAMES)
                updateCompletedAchievementsMetric()
            }
        }
    }

    private suspend fun saveLeaderboardAchievementEvent() {
        val isLeaderboardAchievementRewardGranted =
            achievementDataManager.isAchievementRewardGranted(AchievementReward.LEADERBOARD)
        // FINISHED_FIRST_PRACTICE has no card threshold. It is saved on the first call where the
        // LEADERBOARD reward is still ungranted.
        if (!isLeaderboardAchievementRewardGranted) {
            val saveFinishLeaderBoardAchievementEventResult =
                achievementEventDataManager.saveAchievementEvent(
                    AchievementEventType.FINISHED_FIRST_PRACTICE
                )
            saveFinishLeaderBoardAchievementEventResult.onSuccess {
                achievementDataManager.setAchievementAchievedByReward(
                    AchievementReward.LEADERBOARD
                )
                updateCompletedAchievementsMetric()
            }
        }
    }

    /**
     * Reads the current value and writes it back plus one. For example, 3 completed achievements
     * becomes 4.
     */
    private fun updateCompletedAchievementsMetric() {
        val userCurrentValue =
            userMetricDataManager.getMetricCurrentValue(UserMetricType.ACHIEVEMENT_COMPLETED)

        userMetricDataManager.changeMetricCurrentValue(
            newValue = userCurrentValue + 1,
            userMetricType = UserMetricType.ACHIEVEMENT_COMPLETED
        )
    }

}
