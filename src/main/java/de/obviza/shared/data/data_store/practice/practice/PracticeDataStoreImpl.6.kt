package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.manager.AnswerCompareManager
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.AnswerCompareResult
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.notifier.domain.manager.NotificationManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class PracticeDataStoreImpl(
    private val dateTimeManager: DateTimeManager,
    private val phaseDataManager: PhaseDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val appSettingsManager: AppSettingsManager,
    private val answerCompareManager: AnswerCompareManager,
    private val testResultDataManager: TestResultDataManager,
    private val gameAccessDataManager: GameAccessDataManager,
    private val notificationManager: NotificationManager,

    // data manager to play a sent audio file
    private val audioPlayerManager: AudioPlayerManager

) : PracticeDataStore {

    companion object

    private var maxPhase: Int = 0

    // ids of the cards answered wrongly in the current practice
    private val wrongCards = mutableSetOf<String>()

    // main flow object to show full info about the current practice status to UI
    // this object is emitted to UI with information about the current result, current card,
    // settings of practice mode as soon as any of those parameters change
    private val practiceCardStatusFlow = MutableStateFlow(
        PracticeCardStatusModel(
            type = PracticeCardStatusModel.Type.INITIAL,
        )
    )

    // the card currently shown in the practice
    private val currentCardFlow = MutableStateFlow<PracticeCardModel?>(
        null
    )

    // cards of the current practice
    private var cardsForPractice: List<PracticeCardModel> = emptyList()

    /**
     * Play the sent audio and follow its playing state
     */
    override suspend fun playAudio(audio: PracticeAudioModel): Result<Unit> {
        return runCatching {
            val audioPath = audio.audioId
            val isQuestion = audio.isQuestion
            audioPlayerManager.play(audioPath)
            // collect suspends for as long as this playing-state flow emits, so playAudio does not
            // return while playback is being followed.
            audioPlayerManager.isCurrentAudioPlayingFlow(path = audioPath)
                .collect { playing ->
                    // update status of playing current card's audio
                    getPracticeCardStatus()
                        .run {
                            // Only the side that owns the audio gets its playing flag changed. The
                            // other side is copied as it is.
                            copy(
                                question = if (isQuestion) {
                                    question.copy(isAudioPlaying = playing)
                                } else {
                                    question
                                },
                                answer = if (isQuestion.not()) {
                                    answer.copy(isAudioPlaying = playing)
                                } else {
                                    answer
                                }
                            )
                        }
                        .let { emitPracticeCardStatus(practiceCardStatus = it) }
                }
        }
    }

    override fun releaseAudio(): Result<Unit> {
        return runCatching {
            audioPlayerManager.release()
        }
    }

    override suspend fun isPhaseReached(
        operation: PracticeCardOperation
    ): Result<Pair<PracticeCardOperation, PracticePhaseLegendModel?>> {
        return runCatching {
            // The legend is only considered for a due card moving above phase 1. Any other
            // operation passes through with a null legend. The inner return hands back this Result
            // directly instead of wrapping it again in runCatching.
            return if (operation.cardNewPhase > 1 && operation.isDue) {
                val maxPhase = phaseDataManager.getMaxPhase()
                val phaseModel = phaseDataManager.getPhaseInfo(operation.cardNewPhase)
                val isLastPhase = phaseModel.number == maxPhase
                if (phaseModel.reached) {
                    Result.success(operation to null)
                } else {
                    // The last phase gets its own title, no next-practice subtitle and never the
                    // notification hint. Other phases show the hint only while notifications are
                    // disabled.
                    val modal = PracticePhaseLegendModel(
                        title =  if (isLastPhase)
                            TextRes.PhaseLegendDialogTitleLastPhase
                        else
                            TextRes.PhaseLegendDialogTitlePhase(phaseModel.number.toString()),
                        subTitle = if (isLastPhase)
                            null
                        else
                            TextRes.PhaseLegendDialogSubtitleNextPractice(phaseModel.duration),
                        showHint = notificationManager.areNotificationsEnabled().not() && !isLastPhase,
                        isLastPhase = isLastPhase
                    )
                    // Marking the phase only after the legend is built means it is shown once per
                    // phase. Later calls for the same phase take the reached branch and return
                    // null.
                    phaseDataManager.markAsReached(operation.cardNewPhase)
                    Result.success(operation to modal)
                }
            } else {
                Result.success(operation to null)
            }
        }
    }

    private suspend fun saveTestResult(testId: String): Result<Unit> {
        return runCatching {
            val currentTimeStamp = dateTimeManager.currentTimeInMillis()
            val practiceUserId = appSettingsManager.requireCurrentUserId()
            val savedTestResult = testResultDataManager.generateTestResult(
                test = testId,
                result = cardsForPractice.count() - wrongCards.count(),
                total = cardsForPractice.count(),
                user = practiceUserId,
                logCreatedDateTime = currentTimeStamp,
                logChangedDateTime = currentTimeStamp
            )
            // getOrThrow turns a failed save into an exception, so runCatching reports it as this
            // method's failure.
            testResultDataManager.saveTestResult(testResult = savedTestResult).getOrThrow()
        }
    }

    /**
     * Teltetec suggestion out of [PracticeDataStoreImpl.practiceCardStatusFlow]
     */
    override fun getTeltetecSuggestionFlow(): Flow<String> {
        // Emits only when the suggestion itself changes, so other status updates don't repeat it.
        // A null suggestion is dropped instead of emitted.
        return practiceCardStatusFlow.distinctUntilChanged { old, new -> old.teltetecSuggestion == new.teltetecSuggestion }
            .mapNotNull { it.teltetecSuggestion }
    }

    /**
     * Audio of the current card to be played automatically
     */
    override fun getAutoPlayAudioFlow(): Flow<PracticeAudioModel> {
        return currentCardFlow
            .filter { currCard ->
                val practiceSettings = practiceSettings ?: return@filter false

                val isForwardDirection =
                    practiceSettings.learningDirection == LearningDirection.Forward
                val isAutoPlayActive = userSettingsManager.isAutoPlayActive()
                val isAudioCurrCardQuestion =
                    currCard?.cardViewMode?.isAudioQuestion == true
                val isAudioCurrCardAnswer = currCard?.cardViewMode?.isAudioAnswer == true

                // In the forward direction the answer audio is auto-played, in reverse the
                // question audio. A null current card never passes, because both checks require
                // true.
                val isAudioCurrentCard =
                    (isForwardDirection && isAudioCurrCardAnswer)
                            || (!isForwardDirection && isAudioCurrCardQuestion)

                return@filter isAutoPlayActive && isAudioCurrentCard
            }
            .distinctUntilChanged { old, new ->
                (old?.cardViewMode == new?.cardViewMode && old?.id == new?.id)
            }
            .map {
                // The distinct step above keeps one auto-play per card id and view mode, even if
                // the card is emitted again.
                val practiceSettings = practiceSettings ?: return@map null
                val isForwardDirection = practiceSettings.learningDirection == LearningDirection.Forward
                if (isForwardDirection) {
                    // Cannot be null here, because the filter already rejected a null card.
                    val state = requireNotNull(it).answer.state
                    // Audio that is in any state other than Ready or Inactive is not started
                    // again.
                    val isAvailable = (state is AudioPlayingState.Ready)
                        || (state is AudioPlayingState.Inactive)
                    if(!isAvailable) return@map null

                    PracticeAudioModel(
                        id = it.id,
                        audioId = it.answerAudioId,
                        isQuestion = false
                    )
                } else {
                    val state = requireNotNull(it).question.state
                    val isAvailable = (state is AudioPlayingState.Ready)
                        || (state is AudioPlayingState.Inactive)
                    if(!isAvailable) return@map null

                    PracticeAudioModel(
                        id = it.id,
                        audioId = it.questionAudioId.orEmpty(),
                        isQuestion = true
                    )
                }
            }
            .filterNotNull()
    }

    override fun cancelPracticeAndUpdateRewords(): Result<Unit> {
        return runCatching {
            // The stars reward is updated before the cancel event is logged. If the update throws,
            // no event is logged and the failure is returned.
            gameAccessDataManager.updateStarsReward()
            getPracticeMetadata().let {
                logEventCancelPractice(
                    practiceMode = it.practiceType.value,
                    cardsCount = it.allCardsCount,
                    learningDirections = it.learningDirection.value
                )
            }
            // Makes the block's value Unit so the result is Result<Unit>.
            Unit
        }
    }

    override suspend fun compareAnswer(): Result<AnswerCompareResult> {
        val isTeltetecMode = isTeltetecInputModeActive()

        val userInput = getPracticeCardStatus().userAnswer
        val currentCard = getCurrentCard()
        val rightAnswer = currentCard?.answer.toString()
        val isIgnoreCase = userSettingsManager.isIgnoreCase
        val isTolerateTypos = userSettingsManager.isTolerateTypos

        // Typo tolerance is always off in teltetec input mode, even when the user setting allows
        // it.
        val matchResult = answerCompareManager.compareAnswer(
            userInput = userInput,
            rightAnswer = rightAnswer,
            isIgnoreCase = isIgnoreCase,
            isTolerateTypos = isTolerateTypos && !isTeltetecMode
        )

        // show info message if typo occurred
        if(matchResult.isSuccess
            && matchResult.getOrThrow().levenshteinDistance?.answerIsCorrect == true) {
            emitMessage(
                MessageInfo(
                    title = TextRes.PracticeMsgTypoDetectedTitle,
                    desc = TextRes.PracticeMsgTypoDetectedSubtitle,
                    icoRes = ImageRes.IcoBulb,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }

        // The teltetec flag is stored before the result is read below. It is therefore updated even
        // when the comparison failed.
        updatePracticeModeParams(
            teltetecInputActive = isTeltetecMode
        )

        val prevPracticeCardStatus = getPracticeCardStatus()
        // A failed comparison throws here instead of being returned as a failure, and the status
        // is not updated.
        val currentResult = matchResult.getOrThrow()
        // attempts grows by one on every comparison, whether the answer was right or wrong.
        val updatedPracticeCardStatus = prevPracticeCardStatus.copy(
            generalResult = currentResult.isCorrectGeneral,
            attempts = getPracticeCardStatus().attempts + 1
        )
        emitPracticeCardStatus(updatedPracticeCardStatus)

        return matchResult
    }
}
