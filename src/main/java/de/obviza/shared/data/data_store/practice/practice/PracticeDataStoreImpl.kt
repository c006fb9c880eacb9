/*
 * Runs one practice session: it loads and shuffles the cards to practise, shows them one at a time
 * through currentCardFlow, turns each answer into a PracticeCardOperation, stores the resulting
 * learning progress, and then moves on, repeats or undoes a card. Session state lives in three
 * state flows (metadata, card status and settings), the current card flow and the mutable
 * cardsForPractice list. The answer, next-card and undo methods all read and rewrite this state in
 * turn. A typical round is compareAnswer, processUserAnswer, updatePracticedCardProgress and then
 * showNextCard, with showPreviousCard undoing the last stored operation. Alongside this it
 * connects a Teltetec pen through two supervisor scopes; the pen status lands in the metadata
 * flow, recognised text lands in the card status as a suggestion, and user messages go out through
 * a shared flow.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.mapper.practice.practice.PracticeCardModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeCardOperationMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeSettingsModelMapper
import de.obviza.shared.data.repository.practice.operator.PracticeAnnotationOperator
import de.obviza.shared.data.repository.practice.operator.PracticeCommonOperator
import de.obviza.shared.data.repository.practice.operator.PracticeReportCardOperator
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.manager.AnswerCompareManager
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecInstructionComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecWrongInputComponentDataBundle
import de.obviza.shared.notifier.domain.manager.NotificationManager
import de.obviza.shared.teltetec.domain.manager.TeltetecPenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import java.util.ArrayList
import de.obviza.shared.data.extension.enum_.getDirectionsList
import de.obviza.shared.data.extension.enum_.isReadyToConnect
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.bundle.FinishFirstPracticeComponentBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CompletableJob
import de.obviza.data.SubjectLanguages
import de.obviza.shared.data.extension.enum_.isReadyForRecognition
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.res.ImageRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.Resource
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.practice.practice.ModelType
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeMoreOptionDataBundle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecBluetoothPermissionRequestDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecTrainingComponentDataBundle
import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import kotlinx.coroutines.flow.update
import de.obviza.shared.domain.model.practice.practice.AnswerCompareResult
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel
import kotlinx.coroutines.flow.mapNotNull
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.UserMetricType

@Suppress("TooManyFunctions")
class PracticeDataStoreImpl(
    internal val cardDataManager: CardDataManager,
    private val dateTimeManager: DateTimeManager,
    private val phaseDataManager: PhaseDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val activationStatusDataManager: CardActivationStatusDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardHistoryDataManager: CardHistoryDataManager,
    private val cardPracticeCardModelMapper: PracticeCardModelMapper,
    private val practiceSettingsModelMapper: PracticeSettingsModelMapper,
    private val userSettingsManager: UserSettingsManager,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val cardMetadataManager: CardMetadataManager,
    private val practiceCardOperationMapper: PracticeCardOperationMapper,
    private val appSettingsManager: AppSettingsManager,
    private val answerCompareManager: AnswerCompareManager,
    private val testResultDataManager: TestResultDataManager,
    private val gameAccessDataManager: GameAccessDataManager,
    private val notificationManager: NotificationManager,
    private val syncJobDataManager: SyncJobDataManager,
    private val audioPlayerManager: AudioPlayerManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val achievementDataManager: AchievementDataManager,
    private val achievementEventDataManager: AchievementEventDataManager,
    private val userMetricDataManager: UserMetricDataManager,
    private val practiceCommonOperator: PracticeCommonOperator,
    private val practiceAnnotationOperator: PracticeAnnotationOperator,
    private val practiceReportCardOperator: PracticeReportCardOperator,
    private val teltetecPenManager: TeltetecPenManager,
    private val userRoleDataManager: UserRoleDataManager,
    internal val teltetecPenOperator: TeltetecPenOperator,
    private val teltetecPenDataManager: TeltetecPenDataManager,
    val dispatcherProvider: DispatcherProvider
) : PracticeDataStore {

    // Thresholds used by the session. CARDS_PRACTICED_50 is the practised-card count at which the
    // games achievement is saved. MAX_ATTEMPTS_BEFORE_REPEAT is the number of compareAnswer
    // attempts from which a correct answer still marks the card wrong. The delay spaces
    // recognition restarts, and the timeout is passed to every startRecognition call.
    companion object {
        private const val CARDS_PRACTICED_50 = 50
        private const val MAX_ATTEMPTS_BEFORE_REPEAT = 2
        private const val RECOGNITION_LOOP_RETRY_DELAY_IN_MILLIS = 5000L
        private const val TELTETEC_PEN_TIMEOUT_IN_SECS = 1.5
    }

    // Supervisor parents, so a failing child cancels neither its siblings nor the parent. The code
    // only ever calls cancelChildren on them, so the parents stay active and later pen or
    // recognition coroutines can be launched into the same scopes again. Connection work and
    // recognition work are kept apart so one can be dropped alone, as readPenConnectionState does
    // with recognition when the pen disconnects.
    private val teltetecConnectionParentJob = SupervisorJob()
    private val teltetecRecognitionParentJob = SupervisorJob()

    // Both scopes run on dispatcherProvider.io. Being private, they are only cancelled through the
    // cancelChildren calls made in this class.
    private val teltetecConnectionScope = CoroutineScope(teltetecConnectionParentJob + dispatcherProvider.io)
    private val teltetecRecognitionScope = CoroutineScope(teltetecRecognitionParentJob + dispatcherProvider.io)


    // Highest phase number. The 7 holds only until loadCardsListData reads the real value from
    // phaseDataManager; getRegularCardsPracticeListData and getCardOperation both receive this
    // field.
    private var maxPhase: Int = 7
    // These flags let each Teltetec dialog appear at most once per instance of this store. A flag
    // is set when its bundle is handed out and nothing here clears it.
    private var flagIsShownTeltetecPracticeInstruction = false
    private var flagIsShownTeltetecPracticeWrongInputExplanation = false

    // Holds the questionAnswerIds of cards answered wrong in this session. Being a set, a card
    // wrong on several laps counts once. Its size feeds wrongCardsCount, and saveTestResult
    // derives right answers as cardsForPractice size minus this size, e.g. 10 cards with 3 wrong
    // give 7 right. showPreviousCard removes the undone card's id again.
    private val wrongCards = mutableSetOf<String>()

    // Holds the card last answered CORRECT or WRONG in no-input mode. While it is non-null,
    // getCardActionNoInputMode stores each new operation as previousCardOperation, which is what
    // showPreviousCard undoes.
    private var previousCard: PracticeCardModel? = null

    // The property's JVM getter would be named getPracticeMetadataFlow, which clashes with the
    // getPracticeMetadataFlow() override below. JvmName renames the getter to
    // practiceMetadataFlowValue.
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("practiceMetadataFlowValue")
    override val practiceMetadataFlow = MutableStateFlow(PracticeMetadataModel())
    // These are snapshot reads. Pen coroutines on the IO dispatcher also write the metadata, so a
    // value read here can be replaced right after the read.
    internal fun getPracticeMetadata() = practiceMetadataFlow.value

    // Per-card input state: user answer, attempts, correctness and Teltetec suggestion.
    // resetPracticeCardStatus puts it back to defaultPracticeCardStatus whenever another card is
    // shown.
    private val practiceCardStatusFlow = MutableStateFlow(defaultPracticeCardStatus())
    internal fun getPracticeCardStatus() = practiceCardStatusFlow.value

    // Must stay below the metadata and card status flows. fillSettingsData runs in this
    // initializer and calls updatePracticeModeParams, which reads and writes practiceMetadataFlow,
    // so declaring this first would touch an uninitialised property.
    private val practiceSettingsFlow = MutableStateFlow(fillSettingsData())

    // The card currently shown; it is null before loadCardsListData or when the session found no
    // cards. Most card edits copy this value and emit it back, leaving the matching
    // cardsForPractice element as it was.
    private val currentCardFlow = MutableStateFlow<PracticeCardModel?>(null)
    internal fun getCurrentCard(): PracticeCardModel? = currentCardFlow.value

    internal fun getPracticeSettings() = practiceSettingsFlow.value

    // Has no replay and no buffer. emitMessage suspends until every current collector has taken
    // the message, and a message emitted while nobody collects is dropped.
    private val messageDataFlow: MutableSharedFlow<MessageInfoDataBundle> = MutableSharedFlow()

    override fun getCardDataFlow(): Flow<PracticeCardModel?> = currentCardFlow

    override fun getSettingDataFlow(): Flow<PracticeSettingsModel> = practiceSettingsFlow

    override fun getPracticeCardStatusDataFlow(): Flow<PracticeCardStatusModel> = practiceCardStatusFlow

    // When a collector of this flow completes, all pen connection and recognition coroutines are
    // cancelled. A state flow never completes by itself, so this only happens when collection is
    // cancelled or fails downstream.
    override fun getPracticeMetadataFlow(): Flow<PracticeMetadataModel> {
        return practiceMetadataFlow.onCompletion {
            teltetecConnectionParentJob.cancelChildren()
            teltetecRecognitionParentJob.cancelChildren()
        }
    }

    override fun getFirstPracticeFinishedDataFlow(): Flow<Boolean> {
        return achievementDataManager.getFirstPracticeFinishedDataFlow()
    }

    override fun getMessageInfoDataFlow(): Flow<MessageInfoDataBundle> = messageDataFlow

    override fun getTeltetecWrongInputDataBundle(): Result<PracticeTeltetecWrongInputComponentDataBundle> {
        return try {
            // The explanation is handed out only while a non-blank Teltetec suggestion is present,
            // only once per instance, and only while the user setting allows it. Each failed check
            // becomes a failure Result carrying its message, and the flag is set only after all
            // three checks pass.
            check(isTeltetecInputModeActive()) {
                "Teltetec suggestion is not present. DataBundle is not applicable"
            }

            check(!flagIsShownTeltetecPracticeWrongInputExplanation) {
                "Already shown"
            }

            check(userSettingsManager.showTeltetecPracticeWrongInputExplanation) {
                "Disabled by user"
            }

            flagIsShownTeltetecPracticeWrongInputExplanation = true

            Result.success(PracticeTeltetecWrongInputComponentDataBundle())
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    override fun getTeltetecInstructionDataBundle(): Result<PracticeTeltetecInstructionComponentDataBundle> {
        return try {
            // Delegates to prepareTeltetecInstructionDataBundle, so "not available", "already
            // shown" and "disabled" all come back as failure Results here.
            Result.success(prepareTeltetecInstructionDataBundle())
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    // region Field(s)

    private var cardsForPractice: MutableList<PracticeCardModel> = mutableListOf()

    // endregion

    override fun setShowPracticeTeltetecWrongInput(show: Boolean): Result<Unit> {
        return try {
            // Persists the choice. getTeltetecWrongInputDataBundle reads this setting on every
            // call, so switching it off stops later explanations within the same session.
            userSettingsManager.showTeltetecPracticeWrongInputExplanation = show
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun setShowPracticeTeltetecInstruction(show: Boolean): Result<Unit> {
        return try {
            // prepareTeltetecInstructionDataBundle reads this setting on every call, so the change
            // applies immediately.
            userSettingsManager.showTeltetecPracticeInstruction = show
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun getTeltetecPenTrainingDataBundle(): Result<TeltetecPenConnectionDataBundle> {
        return try {
            // Stops every pen connection and recognition coroutine before handing out the training
            // bundle, which carries the selected writer hand and null as its second value.
            teltetecConnectionParentJob.cancelChildren()
            teltetecRecognitionParentJob.cancelChildren()

            Result.success(TeltetecPenConnectionDataBundle(getSelectedWriterHand(), null))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun handleTeltetecPenTrainingResult(
        subjectId: String,
        hasBluetoothPermission: Boolean
    ): Result<DataBundle> {
        return try {
            // Reloads the pen state after training, since a newly trained hand can change the
            // writerId that loadPenDataModel picks. The old coroutines are cancelled first so the
            // new device-list and connection collectors do not run beside the previous ones.
            val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)

            teltetecConnectionParentJob.cancelChildren()
            teltetecRecognitionParentJob.cancelChildren()

            loadPenDataModel(hasBluetoothPermission, subjectId, subjectLanguages)
            // The caller only checks for success and then asks for the instructions dialog.
            Result.success(prepareTeltetecInstructionDataBundle())
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun handleTeltetecPermissionResult(
        subjectId: String,
        hasBluetoothPermission: Boolean
    ): Result<DataBundle?> {
        return try {
            // There are three outcomes. Without permission, a permission bundle is returned. With
            // permission but a status not yet ready to connect, the pen model is reloaded and the
            // instruction bundle is returned, or a failure if that bundle is refused. Otherwise
            // the result is a success carrying null.
            val isTeltetecReadyToConnect =
                getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyToConnect()
            val dataBundle: DataBundle? =
                if (hasBluetoothPermission.not()) {
                    // Permission is not granted
                    PermissionComponentDataBundle()
                } else if (isTeltetecReadyToConnect.not()) {
                    val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)

                    teltetecConnectionParentJob.cancelChildren()
                    teltetecRecognitionParentJob.cancelChildren()

                    loadPenDataModel(hasBluetoothPermission, subjectId, subjectLanguages)
                    prepareTeltetecInstructionDataBundle()
                } else {
                    null
                }
            Result.success(dataBundle)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun getSystemAppInfoDataBundle(): Result<SystemAppInfoDataBundle> {
        return try {
            Result.success(SystemAppInfoDataBundle())
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override suspend fun finishPractice(
        testId: String?,
        subjectId: String,
        isFirstPractice: Boolean
    ): Result<PracticeSummaryDataBundle> {
        return try {
            // saveTestResult and updatePracticeAchievements both return Result values that are not
            // unwrapped here, so a failed save or achievement update still produces the summary.
            // The summary's wrongCardsCount is the number of distinct wrong cards kept in the
            // metadata.
            testId?.let { saveTestResult(testId) }
            updatePracticeAchievements()
            val allCardsCount = getPracticeMetadata().allCardsCount
            val wrongCardRepetitionsCount =
                getPracticeMetadata().wrongCardsCount
            val practiceType = getPracticeMetadata().practiceType
            val learningDirection = getPracticeMetadata().learningDirection
            val summaryBundle = PracticeSummaryDataBundle(
                subjectId = subjectId,
                wrongCardsCount = wrongCardRepetitionsCount,
                practiceType = practiceType,
                cardsCount = allCardsCount,
                learningDirection = learningDirection,
                isFirstPractice = isFirstPractice
            )
            Result.success(summaryBundle)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel> {
        return practiceCommonOperator.getPracticeSubjectModelFlow(subjectId = subjectId)
    }

    override fun getReportContentDataBundle() =
        practiceReportCardOperator.getReportContentDataBundle()

    override fun getImageOverviewDataBundle(image: ImageResType?): Result<DataBundle> =
        image?.let { practiceCommonOperator.getImageOverviewDataBundle(image = it) }
            ?: Result.failure(IllegalArgumentException("image is null"))

    override fun getFinishFirstPracticeBundle(): Result<FinishFirstPracticeComponentBundle> {
        return try {
            // Gives the cards left including the current one; e.g. 20 cards at index 5 give 15.
            val remainingCards = getPracticeMetadata().allCardsCount - getPracticeMetadata().currentCardIndex
            Result.success(FinishFirstPracticeComponentBundle(remainingCards))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override suspend fun loadCardsListData(
        subjectId: String,
        selectedCardsIds: List<String>,
        practiceDirection: LearningDirection,
        practiceType: PracticeType,
        dueCardsCountRegulaPractice: Int,
        hasBluetoothPermission: Boolean
    ): Result<Unit> {
        return try {
            // Starts a session; any exception ends as a failure Result. maxPhase is refreshed
            // first because the regular card query below and every later getCardOperation call use
            // it.
            maxPhase = phaseDataManager.getMaxPhase()
            // One timestamp serves the whole load, so every card's isRepeatToday check and the
            // mapper's currentTime refer to the same moment.
            val currentTime = dateTimeManager.currentTimeInMillis()
            val currentUserId = appSettingsManager.requireCurrentUserId()
            val isEnforceCardRepetition = userSettingsManager.isEnforceCardRepetition
            val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)
            // One id shared by all cards loaded for this practice
            val practiceUuid = randomUUID()
            cardsForPractice = if (selectedCardsIds.isNotEmpty()) {
                cardDataManager.getSelectedCardPracticeListData(
                    cardIds = selectedCardsIds,
                    directions = LearningDirection.getDirectionsList(practiceDirection)
                ).map { selectedCardPracticeData ->
                    val (questionAudios, answerAudios) = practiceCommonOperator.getCardQuestionAnswerAudios(
                        learningDirection = selectedCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = selectedCardPracticeData.id,
                        question = selectedCardPracticeData.question,
                        answer = selectedCardPracticeData.answer
                    )
                    val (questionImages, answerImages) = practiceCommonOperator.getCardQuestionAnswerImages(
                        learningDirection = selectedCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = selectedCardPracticeData.id,
                        question = selectedCardPracticeData.question,
                        answer = selectedCardPracticeData.answer
                    )
                    val isCardOwner = selectedCardPracticeData.ownerId == currentUserId
                    // True only when the card's repeatDate falls on the same day as now and the
                    // enforce-repetition setting is on; with the setting off it is false for every
                    // card.
                    val isRepeatToday =
                        dateTimeManager.isSameDay(currentTime, selectedCardPracticeData.repeatDate) && isEnforceCardRepetition

                    cardPracticeCardModelMapper.toModelFromSelectedCard(
                        selectedCardPracticeData,
                        practiceType,
                        subjectLanguages,
                        currentTime,
                        questionAudios,
                        answerAudios,
                        questionImages,
                        answerImages,
                        isCardOwner,
                        isRepeatToday,
                        practiceUuid
                    )
                }.shuffled().toMutableList()
            } else {
                cardDataManager.getRegularCardsPracticeListData(
                    currentTime = currentTime,
                    subjectId = subjectId,
                    maxPhase = maxPhase,
                    tthLimit = dueCardsCountRegulaPractice.toLong(),
                    enforceCardRepetition = userSettingsManager.isEnforceCardRepetition
                ).map { regularCardPracticeData ->
                    val (questionAudios, answerAudios) = practiceCommonOperator.getCardQuestionAnswerAudios(
                        learningDirection = regularCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = regularCardPracticeData.id,
                        question = regularCardPracticeData.question,
                        answer = regularCardPracticeData.answer
                    )
                    val (questionImages, answerImages) = practiceCommonOperator.getCardQuestionAnswerImages(
                        learningDirection = regularCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = regularCardPracticeData.id,
                        question = regularCardPracticeData.question,
                        answer = regularCardPracticeData.answer
                    )
                    val isCardOwner = regularCardPracticeData.ownerId == currentUserId
                    val isRepeatToday =
                        dateTimeManager.isSameDay(
                            currentTime,
                            regularCardPracticeData.repeatDate
                        ) && isEnforceCardRepetition

                    cardPracticeCardModelMapper.toModelFromRegularCard(
                        regularCardPracticeData,
                        practiceType,
                        subjectLanguages,
                        currentTime,
                        questionAudios,
                        answerAudios,
                        questionImages,
                        answerImages,
                        isCardOwner,
                        isRepeatToday,
                        practiceUuid
                    )
                }.shuffled().toMutableList()
            }
            // Only the index, count, direction and type are replaced. Fields such as the Teltetec
            // status or wrongCardsCount carry over from the previous metadata through copy.
            emitPracticeMetadata(
                getPracticeMetadata().copy(
                    currentCardIndex = 0,
                    allCardsCount = cardsForPractice.size,
                    learningDirection = practiceDirection,
                    practiceType = practiceType
                )
            )
            // getOrNull makes an empty card list show no card (null) instead of throwing.
            emitCard(cardsForPractice.getOrNull(0))
            // Logged after the metadata emit, because the event reads practice type, card count
            // and direction back from the metadata.
            logPracticeStartedEvent()
            // Pen setup runs last. An exception from it still turns the whole load into a failure
            // Result, even though the cards are already emitted.
            loadPenDataModel(hasBluetoothPermission, subjectId, subjectLanguages)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    // region Helper(s)

    private fun prepareTeltetecInstructionDataBundle(): PracticeTeltetecInstructionComponentDataBundle {
        // Refusals are checked in this order: status not ready to connect, already shown in this
        // instance, disabled by the user. Only the success path sets the flag, so a refused call
        // can succeed on a later try once the status or setting changes.
        val isTeltetecReadyToConnect =
            getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyToConnect()
        return when {
            isTeltetecReadyToConnect.not() -> throw IllegalStateException("Teltetec not available")
            flagIsShownTeltetecPracticeInstruction -> throw IllegalStateException("Already shown")
            userSettingsManager.showTeltetecPracticeInstruction.not() -> throw IllegalStateException(
                "Disabled by user"
            )
            else -> {
                flagIsShownTeltetecPracticeInstruction = true
                PracticeTeltetecInstructionComponentDataBundle(
                    title = TextRes.PracticeDialogTeltetecInstructionTitle,
                    instructionPoints = listOf(
                        TextRes.PracticeDialogTeltetecInstructionStep1,
                        TextRes.PracticeDialogTeltetecInstructionStep2,
                        TextRes.PracticeDialogTeltetecInstructionStep3
                    ),
                )
            }
        }
    }

    // endregion

    private fun loadPenDataModel(
        hasBluetoothPermission: Boolean,
        subjectId: String,
        subjectLanguages: SubjectLanguages,
    ) {
        // Computes the pen status for the subject and writes it to the metadata. The checks below
        // run in a fixed order and the first failing one decides, e.g. a user without the Teltetec
        // role gets HIDDEN even if the language is also unsupported. Only when every check passes
        // are the device-list and connection collectors started.
        val userRoles = userRoleDataManager.getRoles()
        // Missing subject languages are passed to the support check as empty strings.
        val languagesForTeltetec = teltetecPenManager.isLanguagesSupported(
            subjectLanguages.primaryLang.orEmpty(), subjectLanguages.secondaryLang.orEmpty()
        )
        val subjectClasses = subjectDataManager.getSubjectClasses(subjectId)
        val pen = teltetecPenDataManager.getLatestPenEntity()
        val selectedWriterHand = getSelectedWriterHand()
        // A writer id exists only for a stored pen whose model is trained for the selected hand.
        // For example, hand LEFT on a pen with only modelTrainedRight set gives null, which leads
        // to NOT_TRAINED below.
        val writerId = when {
            pen == null -> null
            selectedWriterHand == SelectedHand.LEFT && pen.modelTrainedLeft -> pen.leftHandWriterId
            selectedWriterHand == SelectedHand.RIGHT && pen.modelTrainedRight -> pen.rightHandWriterId
            else -> null
        }

        // select correct status
        val teltetecPenStatus = when {
            !userRoles.isTeltetecUser -> TeltetecPenStatus.HIDDEN
            !languagesForTeltetec -> TeltetecPenStatus.LANGUAGE_NOT_SUPPORTED
            subjectClasses.isEmpty() -> TeltetecPenStatus.SUBJECT_NOT_SUPPORTED
            !userRoles.isPremium -> TeltetecPenStatus.PLUS_REQUIRED
            writerId == null -> TeltetecPenStatus.NOT_TRAINED
            !hasBluetoothPermission -> TeltetecPenStatus.NO_PERMISSION
            else -> {
                // Both collectors are launched into the connection scope and keep running after
                // this method returns; later status changes such as CONNECTED arrive through them.
                loadPensList(writerId, subjectClasses)
                readPenConnectionState()
                TeltetecPenStatus.NOT_CONNECTED
            }
        }
        emitTeltetecMetadataPenStatus(teltetecPenStatus)
    }

    private fun loadPensList(writerId: Long, subjectClasses: List<String>) {
        // Reacts, in the connection scope, to the devices the operator has found. No pen starts a
        // scan, and a single pen is connected directly. With several pens, the id chosen by
        // teltetecPenDataManager is connected; if it returns none, a message says more than one
        // pen is present. Because lists are compared by size, device lists of sizes 0, 1, 1, 2
        // cause three reactions: the second size-1 list is skipped even if its pen differs.
        teltetecPenOperator.deviceListFlow
            // only react when the number of found pens changes
            .distinctUntilChanged { oldValue, newValue -> oldValue.size == newValue.size }
            .map { devices -> devices.map { device -> device.identifier } }
            .onEach { penList ->
                when {
                    penList.isEmpty() -> scanForPen()
                    penList.size == 1 -> connectPen(penList.first(), writerId, subjectClasses)
                    else -> {
                        // getFirstPenIdOrNull picks among the found identifiers; a null result
                        // leads to the message below and no connection attempt.
                        val penId = teltetecPenDataManager.getFirstPenIdOrNull(penList)
                        if (penId != null) {
                            connectPen(penId, writerId, subjectClasses)
                        } else {
                            emitMessage(
                                MessageInfo(
                                    title = TextRes.PracticeToastMoreThenOnePenTitle,
                                    subtitle = TextRes.PracticeToastMoreThenOnePenSubtitle,
                                    ico = ImageRes.IcoTeltetec,
                                    type = MessageInfo.Type.DEFAULT,
                                )
                            )
                        }

                        // more than one in the list
                    }
                }

            }
            .launchIn(teltetecConnectionScope)
    }

    private suspend fun connectPen(penId: String, writerId: Long, subjectClasses: List<String>) {
        // Returns early when the status already counts as ready for recognition, so device-list
        // emissions do not reconnect a pen that is in use.
        if (getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyForRecognition()) return

        val connectionResult = teltetecPenOperator.connectPen(penId)

        // On success, scanning stops, the metadata gets the pen id with CONNECTED, and recognition
        // starts. On failure, the pen is disconnected, the id cleared, the status set to
        // NOT_CONNECTED and scanning restarted, so loadPensList can try again once the device
        // count changes.
        if (connectionResult.isSuccess) {
            teltetecPenOperator.stopScanForPen()
            emitPracticeMetadata(
                getPracticeMetadata().let {
                    it.copy(
                        teltetecMetadata = it.teltetecMetadata.copy(
                            id = penId,
                            teltetecPenStatus = TeltetecPenStatus.CONNECTED,
                        )
                    )
                }
            )
            startRecognition(writerId, subjectClasses)
        } else {
            teltetecPenOperator.disconnectPen()
            emitPracticeMetadata(
                getPracticeMetadata().let {
                    it.copy(
                        teltetecMetadata = it.teltetecMetadata.copy(
                            id = emptyString(),
                            teltetecPenStatus = TeltetecPenStatus.NOT_CONNECTED
                        )
                    )
                }
            )
            scanForPen()
        }
    }

    private fun readPenConnectionState() {
        // Combines connection state with battery level. The battery starts at 0 through onStart,
        // so the combine can emit as soon as the first connection value arrives. Negative battery
        // values are filtered out and never reach the metadata.
        val isConnectedFlow = teltetecPenOperator.penConnectionStatusFlow
        val battaryFlow = teltetecPenOperator.batteryStatusFlow
            .onStart { emit(0) }

        isConnectedFlow.combine(battaryFlow.filter { battery -> battery >= 0 }) { isConnected, battery ->
            val practiceMetadata = getPracticeMetadata()
            var teltetecPenStatus = practiceMetadata.teltetecMetadata.teltetecPenStatus
            // Only two transitions happen here. NOT_CONNECTED with a connected pen becomes
            // CONNECTED. A disconnected pen always becomes NOT_CONNECTED, drops recognition and
            // rescans. A connected pen in any other status, e.g. RECOGNITION, keeps its status and
            // only the battery is refreshed.
            when {
                teltetecPenStatus == TeltetecPenStatus.NOT_CONNECTED && isConnected ->
                    teltetecPenStatus = TeltetecPenStatus.CONNECTED

                !isConnected -> {
                    teltetecRecognitionParentJob.cancelChildren()
                    teltetecPenStatus = TeltetecPenStatus.NOT_CONNECTED
                    scanForPen()
                }
            }

            // update applies the copy to the metadata current at write time rather than to the
            // earlier snapshot, so fields changed by other coroutines meanwhile are kept; only
            // status and battery are replaced.
            practiceMetadataFlow.update { current ->
                current.copy(
                    teltetecMetadata = current.teltetecMetadata.copy(
                        teltetecPenStatus = teltetecPenStatus,
                        battery = battery
                    )
                )
            }
        }.launchIn(teltetecConnectionScope)

    }

    private fun emitTeltetecMetadataPenStatus(teltetecPenStatus: TeltetecPenStatus) {
        // Reads the metadata and writes back a copy with only the pen status changed; the read and
        // the write are two separate steps.
        val practiceMetadata = getPracticeMetadata()
        emitPracticeMetadata(
            practiceMetadata.copy(
                teltetecMetadata = practiceMetadata.teltetecMetadata.copy(
                    teltetecPenStatus = teltetecPenStatus,
                )
            )
        )
    }

    private fun getSelectedWriterHand(): SelectedHand {
        // RIGHT.value is passed as the default for a missing setting, and an index that fromValue
        // cannot map also falls back to RIGHT.
        return SelectedHand.fromValue(
            userSettingsManager.getTeltetecWritingHandIndex(SelectedHand.RIGHT.value)
        ) ?: SelectedHand.RIGHT
    }

    private fun startRecognition(
        writerId: Long,
        subjectClasses: List<String>
    ) {
        // Cancelling the recognition children first leaves exactly one hypotheses collector and
        // one restart loop running, even when connectPen succeeds again after a reconnect.
        teltetecRecognitionParentJob.cancelChildren()
        readCardHypotheses()
        requestRecognitionStart(writerId, subjectClasses)
    }

    private suspend fun waitUntilRecognitionFinished() {
        // Suspends until the operator's flow reports recognition as inactive.
        teltetecPenOperator.getRecognitionActiveFlow().first { active -> !active }
    }

    private fun isReadyForRecognition(): Boolean {
        return getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyForRecognition()
    }

    private fun requestRecognitionStart(writerId: Long, subjectClasses: List<String>) {
        // isFirstRun limits the failure message to the first attempt, so a pen that keeps failing
        // does not show the toast on every retry.
        var isFirstRun = true

        // Restarts recognition every 5 seconds as long as the pen is ready for it
        teltetecRecognitionScope.launch {
            // The loop ends when its coroutine is cancelled, e.g. by readPenConnectionState on a
            // disconnect, or when the status no longer counts as ready for recognition.
            while (isActive && isReadyForRecognition()) {
                val result = teltetecPenOperator.startRecognition(
                    writerId,
                    subjectClasses,
                    TELTETEC_PEN_TIMEOUT_IN_SECS,
                    true
                )

                // A successful start sets RECOGNITION and tells the user, with the battery level,
                // that writing can begin. After the recognition ends, CONNECTED and a stopped
                // message follow only if the status is still RECOGNITION, so a status changed
                // meanwhile, such as NOT_CONNECTED, is not overwritten.
                if (result.isSuccess) {
                    emitTeltetecMetadataPenStatus(TeltetecPenStatus.RECOGNITION)
                    emitPenRecognisingStateMessage()

                    waitUntilRecognitionFinished()

                    if (getPracticeMetadata().teltetecMetadata.teltetecPenStatus == TeltetecPenStatus.RECOGNITION) {
                        emitTeltetecRecognitionStopped()

                        emitTeltetecMetadataPenStatus(TeltetecPenStatus.CONNECTED)
                    }
                }

                if (result.exceptionOrNull() != null && isFirstRun) {
                    emitTeltetecRecognitionStopped()
                }

                // The delay follows every pass, successful or not, so 5000 ms separate the end of
                // one recognition from the next start.
                delay(RECOGNITION_LOOP_RETRY_DELAY_IN_MILLIS)
                isFirstRun = false
            }
        }
    }

    private suspend fun emitTeltetecRecognitionStopped() {
        emitMessage(
            MessageInfo(
                title = TextRes.PracticeToastTeltetecRecognitionStoppedTitle,
                subtitle = TextRes.PracticeToastTeltetecRecognitionStoppedSubtitle,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.ERROR
            )
        )
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun readCardHypotheses() {
        // Each new card restarts the hypotheses collection for that card; the work itself is in
        // ReadCardHypothesesFlatMapLatest.
        val readHypotheses = ReadCardHypothesesFlatMapLatest(this)
        // Cards are compared by id only, so copies of the same card (answer revealed, phase
        // changed) do not restart the collection. flatMapLatest cancels the previous card's
        // collection as soon as a card with another id arrives.
        currentCardFlow
            .filterNotNull()
            .distinctUntilChanged { old, new -> old.id == new.id }
            .flatMapLatest { card ->
                kotlinx.coroutines.flow.flow<TeltetecHypothesesModel> { readHypotheses(this, card) }
            }
            .launchIn(teltetecRecognitionScope)
    }

    private suspend fun scanForPen() {
        teltetecPenOperator.scanForPen()
    }

    override fun getAddNoteDataBundle(
        isQuestion: Boolean,
        questionNote: String?,
        answerNote: String?
    ) = practiceAnnotationOperator.getAddNoteDataBundle(
        isQuestion,
        questionNote,
        answerNote
    )

    override suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes,
        unitName: TextRes,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): Result<Unit> {

        // The operator's Result is passed through unchanged. Success posts a "report sent"
        // message, and any failure posts the no-internet message whatever the failure's cause.
        return practiceReportCardOperator.reportCardContent(
            message,
            subjectId,
            subjectName,
            unitName,
            unitId,
            question,
            answer,
            userAnswer,
            cardId
        ).also {
            if (it.isSuccess) {
                emitMessage(
                    MessageInfo(
                        title = TextRes.PracticeMsgReportCardSentTitle,
                        subtitle = TextRes.PracticeMsgReportCardSentSubtitle,
                        ico = ImageRes.IcoChecked,
                        type = MessageInfo.Type.SUCCESS,
                    )
                )
            }

            if (it.isFailure) {
                emitMessage(
                    MessageInfo(
                        title = null,
                        subtitle = TextRes.CommonMsgNoInternetConnectionSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT,
                    )
                )
            }
        }


    }

    override suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        learningDirection: LearningDirection?,
        note: String
    ): Result<Unit> {
        // Saves the note with the PRACTICE event screen. Only after success is the trimmed note
        // written into the shown card and into cardsForPractice, so a failed save leaves the
        // display as it was.
        val result = practiceAnnotationOperator.updateCardNote(
            cardId = cardId,
            subjectId = subjectId,
            isQuestion = isQuestion,
            learningDirection = learningDirection,
            note = note,
            eventScreen = EventScreen.PRACTICE
        )

        if (result.isSuccess) {
            emitNote(note, isQuestion)
        }

        return result
    }

    private fun logEventCancelPractice(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ) = practiceCommonOperator.logEventCancelPractice(
        practiceMode,
        cardsCount,
        learningDirections
    )

    override fun getPracticeMoreOptionsDataBundle(): Result<PracticeMoreOptionDataBundle> {
        return try {
            val data = PracticeMoreOptionDataBundle()

            Result.success(data)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // region Public methods ---------------------------------------------------------------------------------------------------------------------

    override suspend fun getTeltetecActionDataBundle(): Result<DataBundle?> {
        // Maps the current pen status to what the Teltetec action does. Most statuses only post a
        // message and return null. NOT_TRAINED and NO_PERMISSION return a bundle for training or
        // the permission request. Statuses not listed, e.g. HIDDEN, do nothing. An exception while
        // emitting becomes a failure Result.
        val bundle: Result<DataBundle?> = runCatching {
            val pauseReason = getPracticeMetadata().teltetecMetadata.teltetecPenStatus
            when (pauseReason) {
                TeltetecPenStatus.LANGUAGE_NOT_SUPPORTED -> {
                    emitMessage(
                        MessageInfo(
                            ico = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecLanguageNotSupportedTitle,
                            subtitle = TextRes.PracticeToastTeltetecLanguageNotSupportedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.SUBJECT_NOT_SUPPORTED -> {
                    emitMessage(
                        MessageInfo(
                            ico = ImageRes.IcoTeltetec,
                            title = null,
                            subtitle = TextRes.PracticeToastTeltetecSubjectNotSupportedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.PLUS_REQUIRED -> {
                    emitMessage(
                        MessageInfo(
                            ico = ImageRes.IcoPlus,
                            title = TextRes.PracticeToastTeltetecPlusRequiredTitle,
                            subtitle = TextRes.PracticeToastTeltetecPlusRequiredSubtitle,
                            type = MessageInfo.Type.NEED_PLUS,
                        )
                    )
                    null
                }

                TeltetecPenStatus.NOT_TRAINED ->
                    PracticeTeltetecTrainingComponentDataBundle()

                TeltetecPenStatus.NO_PERMISSION ->
                    PracticeTeltetecBluetoothPermissionRequestDataBundle()

                TeltetecPenStatus.NOT_CONNECTED -> {
                    emitMessage(
                        MessageInfo(
                            ico = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecNotConnectedTitle,
                            subtitle = TextRes.PracticeToastTeltetecNotConnectedSubtitle,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.CONNECTED -> {
                    emitMessage(
                        MessageInfo(
                            ico = ImageRes.IcoTeltetec,
                            title = TextRes.PracticeToastTeltetecPreparingTitle,
                            subtitle = null,
                            type = MessageInfo.Type.DEFAULT,
                        )
                    )
                    null
                }

                TeltetecPenStatus.RECOGNITION -> {
                    emitPenRecognisingStateMessage()
                    null
                }

                else -> null
            }
        }

        return bundle
    }

    // endregion Public methods ------------------------------------------------------------------------------------------------------------------

    // region Internal methods -------------------------------------------------------------------------------------------------------------------

    /**
     * Prefers the suggestion equal to the plain card answer, otherwise selects the first suggestion if it exists
     */
    internal fun selectTeltetecSuggestion(
        hypotheses: TeltetecHypothesesModel,
        answer: HtmlSource,
    ): String {
        // Suggestions are picked as follows: with hypos ["hause", "house"] and a plain answer
        // "house", "house" is returned; for the plain answer "maus", "hause" is returned; with no
        // hypos the result is an empty string.
        val suggestions = hypotheses.hypos

        // The answer is reduced to plain text first, so an answer stored with markup can still
        // equal a plain suggestion exactly.
        val formattedAnswer = cardDataManager.getPlainCardText(answer.toString())

        return if (suggestions.isEmpty()) {
            emptyString()
        } else if (suggestions.contains(formattedAnswer)) {
            formattedAnswer
        } else {
            suggestions.first()
        }
    }

    private suspend fun emitPenRecognisingStateMessage() {
        // The battery level is shown as its plain number, read from the metadata that
        // readPenConnectionState keeps up to date.
        val battery = getPracticeMetadata().teltetecMetadata.battery.toString()

        emitMessage(
            MessageInfo(
                ico = ImageRes.IcoTeltetec,
                title = TextRes.PracticeToastTeltetecCanStartWritingTitle,
                subtitle = TextRes.PracticeToastTeltetecCanStartWritingSubtitle(battery),
                type = MessageInfo.Type.SUCCESS
            )
        )
    }

    private fun logPracticeStartedEvent() {
        val metadata = getPracticeMetadata()
        analyticsManager.sendEvent(
            amplitudeEventProvider.getPracticeStartedEvent(
                practiceMode = metadata.practiceType.value,
                cardsCount = metadata.allCardsCount,
                learningDirections = metadata.learningDirection.value
            )
        )
    }

    internal fun emitCard(cardModel: PracticeCardModel?) {
        // update with a constant lambda simply replaces the value. A state flow does not emit a
        // value equal to the current one, so emitting an unchanged card copy notifies nobody.
        currentCardFlow.update { cardModel }
    }

    private fun emitPracticeMetadata(practiceMetadata: PracticeMetadataModel) {
        practiceMetadataFlow.update { practiceMetadata }
    }

    internal fun emitPracticeCardStatus(practiceCardStatus: PracticeCardStatusModel) {
        practiceCardStatusFlow.update { practiceCardStatus }
    }

    // endregion Internal methods ----------------------------------------------------------------------------------------------------------------

    override suspend fun invertAutoPlayAudioSetting(): Result<Unit> = runCatching {
        // The new value is the inverse of the shown setting. It is persisted, pushed to the
        // settings flow and queued for sync in that order; an exception in any step skips the rest
        // and becomes a failure Result.
        val autoPlayAudio = !getPracticeSettings().autoPlayAudio

        // Save change locally
        userSettingsManager.setAudioPlaybackSetting(autoPlayAudio)

        // Change [PracticeSettingsModel] for UI
        emitSettings(
            getPracticeSettings().copy(
                autoPlayAudio = autoPlayAudio
            )
        )

        syncSettingChangesJob()
    }

    private fun syncSettingChangesJob() {
        // Queues a sync update for the preferences, using the PREFERENCES content id and type,
        // stamped with the current time and owned by the current user.
        syncJobDataManager.generateAndSaveSyncPutUpdate(
            contentId = ContentType.PREFERENCES.id,
            contentType = ContentType.PREFERENCES,
            modifiedOn = dateTimeManager.currentTimeInMillis(),
            ownerId = appSettingsManager.requireCurrentUserId()
        )
    }

    override suspend fun invertInputEnabledSetting(): Result<Unit> = runCatching {

        // A parent lock wins. The message is shown and nothing changes, yet the call still returns
        // success.
        if (getPracticeSettings().isParentInputLocked) {
            emitMessage(
                MessageInfo(
                    ico = ImageRes.IcoInfo,
                    title = null,
                    subtitle = TextRes.PracticeMsgInputLockedByParentSubtitle,
                    type = MessageInfo.Type.DEFAULT,
                )
            )
            return@runCatching
        } else {
            val inputEnabled = !getPracticeSettings().isInputEnabled

            userSettingsManager.setInputEnabled(inputEnabled)

            emitSettings(
                getPracticeSettings().copy(
                    isInputEnabled = inputEnabled
                )
            )

            // Runs after emitSettings because updatePracticeModeParams reads the settings flow by
            // default; calling it earlier would compute the mode from the old input flag.
            updatePracticeModeParams()

            // Reset user input
            emitPracticeCardStatus(
                getPracticeCardStatus().copy(
                    teltetecSuggestion = null
                )
            )
            syncSettingChangesJob()
        }
    }

    private fun emitSettings(settings: PracticeSettingsModel) {
        practiceSettingsFlow.update { settings }
    }

    override fun updateUserAnswer(userAnswer: String): Result<Unit> {
        return runCatching {
            emitPracticeCardStatus(
                getPracticeCardStatus().copy(userAnswer = userAnswer)
            )
        }
    }

    // Its defaults read the live settings and suggestion state. compareAnswer overrides the
    // Teltetec flag and fillSettingsData overrides both, since the settings flow does not exist
    // yet at that point.
    private fun updatePracticeModeParams(
        practiceSettings: PracticeSettingsModel = getPracticeSettings(),
        isTeltetecInputModeActive: Boolean = isTeltetecInputModeActive(),
    ) {
        emitPracticeMetadata(
            getPracticeMetadata().copy(
                practiceMode = getPracticeMode(
                    isInputEnabled = practiceSettings.isInputEnabled,
                    isTeltetecInputOverride = isTeltetecInputModeActive,
                    retypeCorrectAnswer = practiceSettings.retypeCorrectAnswer,
                    enforceCorrectAnswer = practiceSettings.enforceCorrectAnswer
                )
            )
        )
    }

    private fun isTeltetecInputModeActive(): Boolean {
        // A blank suggestion counts the same as none, so whitespace from the pen never switches
        // the mode to Teltetec input.
        return !getPracticeCardStatus().teltetecSuggestion.isNullOrBlank()
    }

    private fun getPracticeMode(
        isInputEnabled: Boolean,
        isTeltetecInputOverride: Boolean,
        retypeCorrectAnswer: Boolean,
        enforceCorrectAnswer: Boolean,
    ): PracticeMode {
        // Order matters here. NO_INPUT applies only when input is off and no Teltetec suggestion
        // overrides it. A Teltetec override with input off falls through to the retype checks. When
        // both retype flags are set, retypeCorrectAnswer wins and gives INPUT_ACCEPT_RETYPE.
        return when {
            // Example trace: input off with a suggestion present, retypeCorrectAnswer false and
            // enforceCorrectAnswer true skips NO_INPUT and ends in INPUT_RETYPE.
            !isInputEnabled && !isTeltetecInputOverride -> PracticeMode.NO_INPUT
            retypeCorrectAnswer -> PracticeMode.INPUT_ACCEPT_RETYPE
            enforceCorrectAnswer -> PracticeMode.INPUT_RETYPE
            else -> PracticeMode.INPUT_ACCEPT_NEXT
        }
    }

    /**
     * Play the sent audio and follow its playing state
     */
    override suspend fun playAudio(audio: PracticeAudioModel): Result<Unit> {
        return runCatching {
            val audioPath = audio.audioId
            val isQuestion = audio.isQuestion
            // collect below suspends for as long as the playing-state flow runs, so this call
            // stays suspended after play starts. With no current card, update leaves null in
            // place.
            audioPlayerManager.play(audioPath)
            audioPlayerManager.isCurrentAudioPlayingFlow(audioSource = audioPath)
                .collect { playing ->
                    // Only the audio that is playing gets its flag changed, on the side that owns
                    // it; every other audio of the card is copied as it is.
                    currentCardFlow.update { card ->
                        card?.copy(
                            questionAudios = if (isQuestion) {
                                card.questionAudios.map {
                                    if (it.audioId == audioPath) it.copy(isPlaying = playing) else it
                                }
                            } else {
                                card.questionAudios
                            },
                            answerAudios = if (isQuestion.not()) {
                                card.answerAudios.map {
                                    if (it.audioId == audioPath) it.copy(isPlaying = playing) else it
                                }
                            } else {
                                card.answerAudios
                            }
                        )
                    }
                }
        }
    }

    override fun releaseAudio(): Result<Unit> {
        return runCatching {
            audioPlayerManager.release()
        }
    }

    override suspend fun isPhaseReached(
        operation: PracticeCardOperation?
    ): Result<Pair<PracticeCardOperation, PracticePhaseLegendModel?>> {
        return runCatching {
            // Only due cards whose new phase is above 1 are checked; any other operation returns
            // with no legend. For example, a due card entering phase 3 of 7 that is not yet
            // reached gets the phase title "3", a reminder with that phase's duration, and the
            // reminder switch only if notifications are off. Entering phase 7 gives the last-phase
            // title, no reminder and isMaxPhase.
            val operation = requireNotNull(operation) { "operation is null" }
            return if (operation.cardNewPhase > 1 && operation.isDue) {
                val maxPhase = phaseDataManager.getMaxPhase()
                val phaseModel = phaseDataManager.getPhaseInfo(operation.cardNewPhase)
                val isLastPhase = phaseModel.number == maxPhase
                if (phaseModel.reached) {
                    Result.success(operation to null)
                } else {
                    val modal = PracticePhaseLegendModel(
                        phaseText = if (isLastPhase)
                            TextRes.PhaseLegendDialogTitleLastPhase
                        else
                            TextRes.PhaseLegendDialogTitlePhase(phaseModel.number.toString()),
                        reminderText = if (isLastPhase)
                            null
                        else
                            TextRes.PhaseLegendDialogSubtitleNextPractice(phaseModel.duration),
                        isReminderMeVisible = notificationManager.areNotificationsEnabled().not() && !isLastPhase,
                        isMaxPhase = isLastPhase
                    )
                    // Marking the phase as reached after building the legend makes it appear once
                    // per phase; the next card entering the same phase gets null.
                    phaseDataManager.markAsReached(operation.cardNewPhase)
                    Result.success(operation to modal)
                }
            } else {
                Result.success(operation to null)
            }
        }
    }

    override suspend fun saveTestResult(testId: String): Result<Unit> {
        return runCatching {
            val currentTimeStamp = dateTimeManager.currentTimeInMillis()
            val practiceUserId = appSettingsManager.requireCurrentUserId()
            // cardsForPractice keeps its size during a session, since a repeat removes a card and
            // appends it again, so cardsPracticed equals the number of cards loaded. getOrThrow
            // turns a failed save into a failure Result.
            val savedTestResult = testResultDataManager.generateTestResult(
                testId = testId,
                cardsAnsweredRight = cardsForPractice.count() - wrongCards.count(),
                cardsPracticed = cardsForPractice.count(),
                ownerId = practiceUserId,
                testDate = currentTimeStamp,
                modifiedOn = currentTimeStamp
            )
            testResultDataManager.saveTestResult(testResultEntity = savedTestResult).getOrThrow()
        }
    }

    /**
     * Teltetec suggestion out of [PracticeDataStoreImpl.practiceCardStatusFlow]
     */
    override fun getTeltetecSuggestionFlow(): Flow<String> {
        // Clearing the suggestion to null emits nothing. The same text after a null does emit
        // again, e.g. "a", null, "a" yields "a" twice, because the null breaks the distinct run.
        return practiceCardStatusFlow.distinctUntilChanged { old, new -> old.teltetecSuggestion == new.teltetecSuggestion }
            .mapNotNull { it.teltetecSuggestion }
    }

    /**
     * Audio of the current card to be played automatically
     */
    override fun getAutoPlayAudioFlow(): Flow<PracticeAudioModel> {
        // With auto play on, the first audio of the visible side is offered once per card and
        // view mode: the question audio while only the question shows, the answer audio once the
        // answer is revealed. An audio that is already playing is not started again.
        return currentCardFlow
            .filterNotNull()
            .filter { userSettingsManager.isAudioPlaybackSettingEnabled() }
            .distinctUntilChanged { old, new ->
                old.cardViewMode == new.cardViewMode && old.id == new.id
            }
            .mapNotNull { card ->
                val audio = if (card.cardViewMode == de.obviza.shared.domain.model.practice.CardViewMode.QUESTION) {
                    card.questionAudios.firstOrNull()
                } else {
                    card.answerAudios.firstOrNull()
                }
                // An audio that is already playing yields nothing, so no playback starts twice for
                // the same audio.
                audio?.takeUnless { it.isPlaying }
            }
    }

    override fun cancelPracticeAndUpdateRewords(): Result<Unit> {
        return runCatching {
            // Stars are updated before the cancel event is logged; if the update throws, nothing
            // is logged and a failure Result is returned.
            gameAccessDataManager.updateStarsReward()
            getPracticeMetadata().let {
                logEventCancelPractice(
                    practiceMode = it.practiceType.value,
                    cardsCount = it.allCardsCount,
                    learningDirections = it.learningDirection.value
                )
            }
            Unit
        }
    }

    override suspend fun compareAnswer(): Result<AnswerCompareResult> {
        // Each call adds one attempt and stores isCorrectGeneral as isUserCorrect, e.g. the second
        // wrong try leaves attempts at 2, which makes a later correct answer count as wrong in the
        // retype modes. A failed comparison throws at getOrThrow, so the card status is left
        // unchanged and the exception leaves this method instead of the returned Result.
        val isTeltetecMode = isTeltetecInputModeActive()

        val userInput = getPracticeCardStatus().userAnswer
        val currentCard = getCurrentCard()
        val rightAnswer = currentCard?.answer.toString()
        val isIgnoreCase = userSettingsManager.isIgnoreCase
        val isTolerateTypos = userSettingsManager.isTolerateTypos

        // Typo tolerance is always off in teltetec input mode, even when the user setting allows
        // it.
        val matchResult = answerCompareManager.compareAnswer(
            userAnswer = userInput,
            correctAnswer = rightAnswer,
            isIgnoreCase = isIgnoreCase,
            enableLevenshtein = isTolerateTypos && !isTeltetecMode
        ).map { it as AnswerCompareResult }

        // show info message if typo occurred
        if(matchResult.isSuccess
            && matchResult.getOrThrow().levenshteinDistance?.answerIsCorrect == true) {
            emitMessage(
                MessageInfo(
                    title = TextRes.PracticeMsgTypoDetectedTitle,
                    subtitle = TextRes.PracticeMsgTypoDetectedSubtitle,
                    ico = ImageRes.IcoBulb,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }

        // The teltetec flag is stored before the result is read below. It is therefore updated even
        // when the comparison failed.
        updatePracticeModeParams(
            isTeltetecInputModeActive = isTeltetecMode
        )

        val prevPracticeCardStatus = getPracticeCardStatus()
        val currentResult = matchResult.getOrThrow()
        val updatedPracticeCardStatus = prevPracticeCardStatus.copy(
            isUserCorrect = currentResult.isCorrectGeneral,
            attempts = getPracticeCardStatus().attempts + 1
        )
        emitPracticeCardStatus(updatedPracticeCardStatus)

        return matchResult
    }

    // Records the wrong card, reveals the answer and updates wrongCardsCount. Adding an id already
    // in the set leaves the count unchanged.
    private fun markCardAsWrong(questionAnswerId: String) {
        wrongCards.add(questionAnswerId)
        getCurrentCard()?.let { currentCard ->
            emitCard(currentCard.copy(cardViewMode = CardViewMode.QUESTION_ANSWER))
        }
        emitPracticeMetadata(getPracticeMetadata().copy(wrongCardsCount = wrongCards.size))
    }

    override suspend fun processUserAnswer(practiceAnswerResult: PracticeAnswerResult): Result<PracticeCardOperation> = runCatching {
        // Dispatches on the mode stored in the metadata, i.e. the one last computed by
        // updatePracticeModeParams, not on the raw settings. The shown card gets its new phase and
        // shouldRepeat before the operation is returned; storing the progress and showing the next
        // card are left to the caller.
        val currentCard = getCurrentCard() ?: throw IllegalStateException("card is null")
        val settings = getPracticeSettings()
        val isResetPhaseOnBadAnswer = settings.isResetPhaseOnBadAnswer
        val practiceMode = getPracticeMetadata().practiceMode

        val action = when (practiceMode) {
            PracticeMode.NO_INPUT -> getCardActionNoInputMode(
                practiceAnswerResult = practiceAnswerResult,
                currentCard = currentCard,
                practiceMode = practiceMode,
                cardStatus = getPracticeCardStatus(),
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_ACCEPT_NEXT -> getCardActionAcceptNextMode(
                practiceAnswerResult = practiceAnswerResult,
                currentCard = currentCard,
                practiceMode = practiceMode,
                cardStatus = getPracticeCardStatus(),
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_ACCEPT_RETYPE -> getCardActionAcceptRetypeMode(
                practiceAnswerResult = practiceAnswerResult,
                cardStatus = getPracticeCardStatus(),
                currentCard = currentCard,
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_RETYPE -> getCardActionInputRetypeMode(
                practiceAnswerResult = practiceAnswerResult,
                cardStatus = getPracticeCardStatus(),
                currentCard = currentCard,
                practiceMode = practiceMode,
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )
        }

        updateCurrentCardModelAfterUserAnswer(action)

        action ?: throw IllegalStateException("card is null")
    }

    override suspend fun showNextCard(operation: PracticeCardOperation): Result<Unit> = runCatching {
        when (operation.operationType) {
            PracticeCardOperation.OperationType.REPEAT -> {
                operation.run {
                    // The index stays the same because the next card slides into the current
                    // position once this card moves to the end.
                    val currentCardIndex = getPracticeMetadata().currentCardIndex
                    moveCurrentCardToEndOfList(currentCardIndex)
                }
            }

            PracticeCardOperation.OperationType.LEARNED -> {
                operation.run {
                    // LEARNED and MOVE_TO_LAST_PHASE both just advance; the phase difference
                    // between them is already inside the operation.
                    markCardAsLearnAndMoveToNextOrFinishPractice()
                }
            }

            PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE -> {
                markCardAsLearnAndMoveToNextOrFinishPractice()
            }

            PracticeCardOperation.OperationType.RETYPE -> {
                val currentCard = getCurrentCard()
                if (currentCard != null) {
                    // Retype clears the suggestion before updatePracticeModeParams, so the
                    // Teltetec override is off when the mode is recomputed. The card then shows
                    // only its question again. isDue is recomputed from the phase set by
                    // processUserAnswer, so an active card dropped to phase 1 becomes due.
                    emitPracticeCardStatus(
                        getPracticeCardStatus().copy(
                            teltetecSuggestion = null,
                        )
                    )

                    updatePracticeModeParams()

                    emitCard(
                        cardModel = currentCard.copy(
                            isDue = currentCard.phase == 1 && currentCard.isActive,
                            cardViewMode = CardViewMode.QUESTION
                        )
                    )
                }
            }

            PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER -> {
                val currentCard = getCurrentCard()
                if (currentCard != null) {
                    emitCard(
                        cardModel = currentCard.copy(
                            cardViewMode = CardViewMode.QUESTION_ANSWER
                        )
                    )
                }
            }

            PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER -> {
                // Comparator-wrong and reset operations only come from answer handling and undo;
                // passing them here ends as a failure Result.
                error("${operation.operationType.name} is not applicable here for showNextCard")
            }

            PracticeCardOperation.OperationType.RESET_CARD_CHANGES -> {
                error("${operation.operationType.name} is not applicable here for showNextCard")
            }
        }
    }

    override suspend fun showPreviousCard(): Result<Unit> = runCatching {
        // Undoes only the single operation stored by the no-input answer path; without one the
        // call fails at this check.
        val previousCardOperation = getPracticeMetadata().previousCardOperation
        checkNotNull(previousCardOperation) { "showPreviousCard - failed" }

        var currentCardIndex = getPracticeMetadata().currentCardIndex

        // Undo covers LEARNED, MOVE_TO_LAST_PHASE and REPEAT; any other stored operation yields a null card
        // model, yet the wrong-card and metadata updates below still run.
        val previousCardModel = when (previousCardOperation.operationType) {
            PracticeCardOperation.OperationType.LEARNED,
            PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE -> {
                // LEARNED undo steps back one position. For example, at index 4 the card at index
                // 3 is shown again with phase initialPhase if it was due, otherwise cardNewPhase.
                currentCardIndex--
                val previousCard = cardsForPractice[currentCardIndex]
                previousCard.copy(
                    isDue = previousCardOperation.isDue,
                    phase = if (previousCardOperation.isDue) previousCardOperation.initialPhase else previousCardOperation.cardNewPhase,
                    isCardOnRepeat = previousCardOperation.isCardOnRepeat,
                )
            }

            // REPEAT undo reverses moveCurrentCardToEndOfList at the unchanged index. For example,
            // [A, B, C] repeated at 0 became [B, C, A']; the undo removes A' from the end and
            // inserts it at 0, giving [A, B, C] again with isOnSecondLap cleared.
            PracticeCardOperation.OperationType.REPEAT -> {
                // Remove the last card at the bottom (it was moved there by repeat operation)
                val repeatedCardOnLastIndex = cardsForPractice.removeAt(cardsForPractice.lastIndex)
                // Bring that card back to the current index again
                val previousCard = repeatedCardOnLastIndex.copy(
                    isDue = previousCardOperation.isDue,
                    phase = if (previousCardOperation.isDue) previousCardOperation.initialPhase else previousCardOperation.cardNewPhase,
                    isOnSecondLap = false,
                    isCardOnRepeat = previousCardOperation.isCardOnRepeat,
                )
                cardsForPractice.add(currentCardIndex, previousCard)
                previousCard
            }

            else -> null
        }

        // Card status and mode are reset first, then the wrong card is forgiven and counted again,
        // the card is shown, and the stored operation is cleared so only one step can be undone.
        resetPracticeStateForNewCard()
        wrongCards.remove(previousCardOperation.questionAnswerId)
        emitPracticeMetadata(getPracticeMetadata().copy(wrongCardsCount = wrongCards.size))
        emitCard(cardModel = previousCardModel)
        emitPracticeMetadata(
            getPracticeMetadata().copy(
                currentCardIndex = currentCardIndex,
                canGoToPreviousCard = false,
                previousCardOperation = null,
            )
        )

        // The RESET_CARD_CHANGES copy makes updatePracticedCardProgress write a practiced date of
        // 0, mark the history as reverted and, for a due card, restore initialPhase while keeping
        // it due. Its Result is not checked here.
        previousCardOperation
            .copy(operationType = PracticeCardOperation.OperationType.RESET_CARD_CHANGES)
            .also { updatePracticedCardProgress(it) }
    }

    private suspend fun resetPracticeStateForNewCard() {
        // The status is reset before the mode is recomputed, so the suggestion is already null and
        // the Teltetec override is off for the new card.
        resetPracticeCardStatus()
        updatePracticeModeParams()
    }

    override suspend fun stopRecognition(): Result<Unit> = runCatching {
        // Acts on the pen only through the operator; status changes reach the metadata through
        // readPenConnectionState.
        teltetecPenOperator.disconnectPen()
        teltetecPenOperator.stopScanForPen()
    }


    override suspend fun showAnswer(): Result<Unit> = runCatching {
        getCurrentCard()?.let { currentCard ->
            emitCard(
                currentCard.copy(cardViewMode = CardViewMode.QUESTION_ANSWER)
            )
        }
    }

    private suspend fun markCardAsLearnAndMoveToNextOrFinishPractice() {
        resetPracticeStateForNewCard()
        var isCurrentCardLast = false
        // Advances while cards remain, else flags the practice as finished. For example, 3 cards
        // at index 1 move to index 2, while at index 2 finishPractice becomes true and the index
        // and shown card stay as they are.
        if (getPracticeMetadata().currentCardIndex < getPracticeMetadata().allCardsCount - 1) {
            val newIndex = getPracticeMetadata().currentCardIndex + 1
            emitPracticeMetadata(
                getPracticeMetadata().copy(currentCardIndex = newIndex)
            )
            emitCard(cardsForPractice[newIndex])
        } else {
            isCurrentCardLast = true
            emitPracticeMetadata(
                getPracticeMetadata().copy(
                    finishPractice = isCurrentCardLast
                )
            )
        }
    }

    private fun updateCurrentCardModelAfterUserAnswer(action: PracticeCardOperation): Unit? =
        getCurrentCard()?.let { currentCard ->
            val newPosition: Int = action.cardNewPhase
            val dateOfLastOperation: Long = action.operationDate
            emitCard(
                currentCard.copy(
                    phase = newPosition,
                    shouldRepeat = action.shouldRepeat,
                )
            )
        }

    private fun getCardActionNoInputMode(
        practiceAnswerResult: PracticeAnswerResult,
        currentCard: PracticeCardModel,
        practiceMode: PracticeMode,
        cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        // No-input mode: WRONG marks the card wrong and repeats it, CORRECT learns it,
        // PUT_TO_LAST_PHASE moves it to the last phase, and comparator results only report. RETYPE
        // throws, since there is nothing to retype.
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.WRONG -> {
                previousCard = currentCard
                cardUserInputType = UserInputType.NO_TYPE_WRONG
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
            }
            PracticeAnswerResult.CORRECT -> {
                previousCard = currentCard
                nextCardAction = PracticeCardOperation.OperationType.LEARNED
                cardUserInputType = UserInputType.NO_TYPE_RIGHT
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.NO_TYPE_RIGHT
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= MAX_ATTEMPTS_BEFORE_REPEAT) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
            else -> {
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
        }

        val operation = getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )

        // The operation is stored so showPreviousCard can undo it. previousCard stays set once
        // assigned, so later answers in this mode are stored too.
        if (previousCard != null) {
            emitPracticeMetadata(
                getPracticeMetadata().copy(canGoToPreviousCard = true, previousCardOperation = operation)
            )
        }
        return operation
    }

    private fun getCardActionInputRetypeMode(
        practiceAnswerResult: PracticeAnswerResult, cardStatus: PracticeCardStatusModel,
        currentCard: PracticeCardModel, practiceMode: PracticeMode, isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        // Retype mode: CORRECT learns the card only within fewer than 2 attempts; otherwise the
        // card is marked wrong and repeated, e.g. at attempts 2. RETYPE marks the card wrong and
        // shows it again for typing. WRONG is not valid here.
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.CORRECT ->
                if (cardStatus.attempts < MAX_ATTEMPTS_BEFORE_REPEAT) {
                    nextCardAction = PracticeCardOperation.OperationType.LEARNED
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                } else {
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    markCardAsWrong(currentCard.questionAnswerId)
                    nextCardAction = PracticeCardOperation.OperationType.REPEAT
                }

            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.I_WAS_RIGHT
            }
            PracticeAnswerResult.RETYPE -> {
                nextCardAction = PracticeCardOperation.OperationType.RETYPE
                markCardAsWrong(currentCard.questionAnswerId)
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= MAX_ATTEMPTS_BEFORE_REPEAT) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
            PracticeAnswerResult.WRONG -> {
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    private fun getCardActionAcceptRetypeMode(
        practiceAnswerResult: PracticeAnswerResult, cardStatus: PracticeCardStatusModel,
        currentCard: PracticeCardModel, isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        // Accept-or-retype mode accepts every answer type. CORRECT at 2 or more attempts repeats
        // the card as wrong, WRONG always repeats it, and RETYPE marks it wrong and lets the user
        // type again.
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.CORRECT ->
                if (cardStatus.attempts < MAX_ATTEMPTS_BEFORE_REPEAT) {
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    nextCardAction = PracticeCardOperation.OperationType.LEARNED
                } else {
                    markCardAsWrong(currentCard.questionAnswerId)
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    nextCardAction = PracticeCardOperation.OperationType.REPEAT
                }
            PracticeAnswerResult.WRONG -> {
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
                markCardAsWrong(currentCard.questionAnswerId)
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.RETYPE -> {
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.RETYPE
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.I_WAS_RIGHT
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= MAX_ATTEMPTS_BEFORE_REPEAT) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    private fun getCardActionAcceptNextMode(
        practiceAnswerResult: PracticeAnswerResult, currentCard: PracticeCardModel,
        practiceMode: PracticeMode, cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        // Accept-next mode: CORRECT always learns the card whatever the attempt count, WRONG
        // repeats it as wrong, and RETYPE is not valid here.
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.CORRECT -> {
                cardUserInputType = UserInputType.I_WAS_RIGHT
                nextCardAction = PracticeCardOperation.OperationType.LEARNED
            }
            PracticeAnswerResult.WRONG -> {
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                cardUserInputType = UserInputType.I_WAS_RIGHT
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
            }
            PracticeAnswerResult.RETYPE -> {
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
                cardUserInputType = UserInputType.TYPING_WRONG
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= MAX_ATTEMPTS_BEFORE_REPEAT) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    private fun getCardOperation(
        userInputType: UserInputType,
        cardOperationType: PracticeCardOperation.OperationType,
        cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        // Runs before updateCurrentCardModelAfterUserAnswer, so currentPhase is still the phase
        // before this answer. The mapper derives the new phase and shouldRepeat from it together
        // with maxPhase and the reset-on-bad-answer setting.
        val practiceCard: PracticeCardModel = getCurrentCard()
            ?: throw IllegalStateException("card is null")

        val operation: PracticeCardOperation? = practiceCardOperationMapper.toModel(
            operationType = cardOperationType,
            userInputType = userInputType,
            cardId = practiceCard.id,
            questionAnswerId = practiceCard.questionAnswerId,
            isDue = practiceCard.isDue,
            shouldRepeat = practiceCard.shouldRepeat,
            userAnswer = cardStatus.userAnswer,
            initialPhase = practiceCard.initialPhase,
            maxPhase = maxPhase,
            isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            isActive = practiceCard.isActive,
            subjectId = practiceCard.subjectId,
            learningDirection = practiceCard.learningDirection,
            currentPhase = practiceCard.phase,
            isOnSecondLap = practiceCard.isOnSecondLap,
            isCardOnRepeat = practiceCard.isCardOnRepeat,
            practiceType = practiceCard.practiceType,
            practiceSessionId = practiceCard.practiceSessionId
        )

        // A null mapper result is reported with the same "card is null" message as a missing card.
        return operation ?: throw IllegalStateException("card is null")
    }

    private suspend fun moveCurrentCardToEndOfList(cardIndex: Int) {
        // The element at cardIndex is removed and a copy of the shown card is appended, carrying
        // the phase it got from this answer, with the question showing, isDue recomputed and the
        // second-lap flag set. The element now at cardIndex is shown next. For example, [A, B, C]
        // at index 0 becomes [B, C, A'] showing B; a single card [A] becomes [A'] showing A'
        // again.
        cardsForPractice.removeAt(cardIndex)
        getCurrentCard()?.let { currentCard ->
            cardsForPractice.add(
                currentCard.copy(
                    cardViewMode = CardViewMode.QUESTION,
                    isDue = currentCard.phase == 1 && currentCard.isActive,
                    shouldRepeat = false,
                    isOnSecondLap = true,
                )
            )
        }
        resetPracticeStateForNewCard()
        emitCard(
            cardsForPractice[cardIndex].copy(
                cardViewMode = CardViewMode.QUESTION
            )
        )
    }

    override suspend fun resetPracticeCardStatus(): Result<Unit> = runCatching {
        // Clears answer, attempts, correctness and suggestion for the next card, so the attempt
        // counting starts from 0 again.
        practiceCardStatusFlow.update { defaultPracticeCardStatus() }
    }

    private fun emitNote(note: String, isQuestion: Boolean): Result<Unit> = runCatching {
        // The note is trimmed and written into cardsForPractice at currentCardIndex as well, so
        // the note survives when the card is shown again later in the session.
        getCurrentCard()?.let { currentCard ->
            val trimmedNote = note.trim()
            val emitCard =
                if (isQuestion) currentCard.copy(questionNote = trimmedNote) else currentCard.copy(
                    answerNote = trimmedNote
                )
            cardsForPractice[getPracticeMetadata().currentCardIndex] = emitCard
            emitCard(emitCard)
        }
    }

    /**
     * Saves practice card progress, the achievement events that follow a practice
     * and the related helpers.
     */

    private fun fillSettingsData(): PracticeSettingsModel {
        // Runs once during construction. Later changes go through emitSettings, so the settings
        // are not re-read from userSettingsManager during the session.
        val settings = practiceSettingsModelMapper.toModel(
            autoPlayAudio = userSettingsManager.isAudioPlaybackSettingEnabled(),
            fontSize = userSettingsManager.getPracticeFontSize(),
            isParentInputLocked = userSettingsManager.isParenPracticeInputLocked(),
            isInputEnabled = userSettingsManager.isInputEnabled(),
            retypeCorrectAnswer = userSettingsManager.isRetypeCorrectAnswer(),
            enforceCorrectAnswer = userSettingsManager.isEnforceCorrectAnswer(),
            isIgnoreCase = userSettingsManager.isIgnoreCase(),
            isAcceleratePractice = userSettingsManager.isAcceleratePractice(),
            isResetPhaseOnBadAnswer = userSettingsManager.isResetPhaseOnBadAnswer(),
            isTolerateTypos = userSettingsManager.isTolerateTypos(),
        )
        // The mode parameters are applied with the Teltetec input mode switched off.
        updatePracticeModeParams(
            practiceSettings = settings,
            isTeltetecInputModeActive = false,
        )
        return settings
    }

    // Fresh status for a new card: nothing typed, no attempts, not correct and no Teltetec
    // suggestion.
    private fun defaultPracticeCardStatus(): PracticeCardStatusModel =
        PracticeCardStatusModel(
            isUserCorrect = false,
            attempts = 0,
            userAnswer = emptyString(),
            teltetecSuggestion = null,
        )

    override suspend fun updatePracticedCardProgress(
        practiceCardOperation: PracticeCardOperation
    ): Result<Unit> =
        runCatching {
            // A comparison's result is not recorded: the button the user taps after it (Next card,
            // Retype, Accept as correct) records the answer, so each answer is recorded once.
            if (practiceCardOperation.operationType == PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER ||
                practiceCardOperation.operationType == PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            ) return@runCatching
            // Gathers every changed record first and stores them together at the end. Activation
            // statuses for both directions are stored, but only the practised direction gets a new
            // practiced date.
            val activeProfileId = appSettingsManager.requireCurrentUserId()
            val (resetLearningProgressDate, repeatLaterDate) = getDatesForLearningProgressUpdate(
                practiceCardOperation
            )
            // Both TEST and REGULAR_TEST mark the history entry as a test.
            val isTestPractice = practiceCardOperation.practiceType == PracticeType.TEST
                    || practiceCardOperation.practiceType == PracticeType.REGULAR_TEST
            val subjectMetadata = subjectMetadataDataManager.getSubjectMetadata(
                practiceCardOperation.subjectId
            ).copy(
                lastPracticedDate = practiceCardOperation.operationDate,
                modifiedOn = practiceCardOperation.operationDate
            )
            val targetCardActivationStatus = activationStatusDataManager.getCardActivationStatus(
                cardId = practiceCardOperation.cardId,
                learningDirection = practiceCardOperation.learningDirection,
                ownerId = activeProfileId
            ).copy(
                practicedDate = resetLearningProgressDate,
                modifiedOn = practiceCardOperation.operationDate
            )
            val activationStatuses = buildList {
                add(targetCardActivationStatus)
                if (targetCardActivationStatus.learningDirection == LearningDirection.NORMAL) {
                    add(
                        activationStatusDataManager.getCardActivationStatus(
                            cardId = practiceCardOperation.cardId,
                            learningDirection = LearningDirection.OPPOSITE,
                            ownerId = activeProfileId
                        )
                    )
                } else {
                    add(
                        activationStatusDataManager.getCardActivationStatus(
                            cardId = practiceCardOperation.cardId,
                            learningDirection = LearningDirection.NORMAL,
                            ownerId = activeProfileId
                        )
                    )
                }
            }
            val primaryLearningProgress = learningProgressDataManager.getLearningProgress(
                questionAnswerId = practiceCardOperation.questionAnswerId
            )
            // Undoing a due card restores its initial phase and keeps it due. For example, a due
            // card raised from phase 2 to 3 returns to phase 2, while undoing a card that was not
            // due writes cardNewPhase.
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
                    currentLearningProgress = primaryLearningProgress,
                    newPhase = updatedPhase,
                    operationDate = practiceCardOperation.operationDate,
                    ownerId = activeProfileId,
                    practicedDate = resetLearningProgressDate,
                    repeatDate = repeatLaterDate,
                    keepCardDue = isResetCardChangesDueCard
                )
            val (
                normalLearningProgressUpdateModel,
                oppositeLearningProgressUpdateModel
            ) = learningProgressDataManager.getLearningProgressesForPracticeChanges(
                updatedLearningProgress = updatedPrimaryLearningProgressModel,
                learningDirection = practiceCardOperation.learningDirection,
                cardId = practiceCardOperation.cardId
            )
            val cardMetadataDto = cardMetadataManager.getCardMetadataDto(
                cardId = practiceCardOperation.cardId,
                subjectId = practiceCardOperation.subjectId,
                activationStatuses = activationStatuses,
                learningProgressNormal = normalLearningProgressUpdateModel,
                learningProgressOpposite = oppositeLearningProgressUpdateModel,
                modificationDate = practiceCardOperation.operationDate,
                ownerId = activeProfileId
            )
            val primaryToSecondaryCardHistories = cardHistoryDataManager.getCardHistoryForPracticeChanges(
                cardActivationStatusEntity = targetCardActivationStatus,
                learningDirection = practiceCardOperation.learningDirection,
                learningProgressNormal = normalLearningProgressUpdateModel,
                learningProgressOpposite = oppositeLearningProgressUpdateModel,
                cardMetadataDto = cardMetadataDto,
                eventTime = practiceCardOperation.operationDate,
                oldPhase = practiceCardOperation.initialPhase,
                newPhase = updatedPrimaryLearningProgressModel.phase,
                userAnswer = practiceCardOperation.userAnswer,
                inputType = practiceCardOperation.userInputType,
                revertChanges = practiceCardOperation.operationType ==
                        PracticeCardOperation.OperationType.RESET_CARD_CHANGES,
                ownerId = activeProfileId,
                isTest = isTestPractice,
                isDue = practiceCardOperation.isDue,
                isCardOnRepeat = practiceCardOperation.isCardOnRepeat,
                practiceSessionId = practiceCardOperation.practiceSessionId,
                // The status still belongs to the card being stored, since the next card is emitted
                // only after this update.
                isUserCorrect = getPracticeCardStatus().isUserCorrect
            )
            // Statuses, progress, history and subject metadata are handed over in one call. This
            // happens only after every read above has succeeded.
            cardDataManager.storeCardPracticeProgress(
                updatedActivationStatuses = activationStatuses,
                updatedLearningProgress = updatedPrimaryLearningProgressModel,
                cardHistory = primaryToSecondaryCardHistories,
                updatedSubjectMetadata = subjectMetadata
            ).getOrThrow()
        }

    internal suspend fun emitMessage(message: MessageInfo) {
        messageDataFlow.emit(MessageInfoDataBundle(message))
    }

    // Returns the practiced and repeat dates. For an operation at time T with shouldRepeat, it
    // gives (T, T); a RESET_CARD_CHANGES without shouldRepeat gives (0, 0).
    private fun getDatesForLearningProgressUpdate(
        practiceCardOperation: PracticeCardOperation
    ): Pair<Long, Long> {
        val resetLearningProgressDate =
            if (practiceCardOperation.operationType ==
                PracticeCardOperation.OperationType.RESET_CARD_CHANGES)
                0L
            else
                practiceCardOperation.operationDate

        val repeatLaterDate =
            if (practiceCardOperation.shouldRepeat)
                practiceCardOperation.operationDate
            else
                0L

        return Pair(resetLearningProgressDate, repeatLaterDate)
    }

    private suspend fun updatePracticeAchievements(): Result<Unit> =
        runCatching {
            // Games runs before leaderboard inside one runCatching, so an exception in the games
            // step skips the leaderboard step.
            saveGamesAchievementEvent()
            saveLeaderboardAchievementEvent()
        }

    private suspend fun saveGamesAchievementEvent() {
        val isGamesAchievementRewardGranted =
            achievementDataManager.isAchievementRewardGranted(AchievementReward.GAMES)
        val practicedCardsCount = learningProgressDataManager.getPracticedCardsCount()

        // For example, 49 practised cards save nothing and 50 save the event once; after the
        // reward is granted, later calls skip it.
        if (practicedCardsCount >= CARDS_PRACTICED_50 && !isGamesAchievementRewardGranted) {
            val saveFinishGamesAchievementEventResult =
                achievementEventDataManager.saveAchievementEvent(
                    AchievementEventType.PRACTICED_50_CARDS
                )
            saveFinishGamesAchievementEventResult.onSuccess {
                achievementDataManager.setAchievementAchievedByReward(AchievementReward.GAMES)
                updateCompletedAchievementsMetric()
            }
        }
    }

    private suspend fun saveLeaderboardAchievementEvent() {
        val isLeaderboardAchievementRewardGranted =
            achievementDataManager.isAchievementRewardGranted(AchievementReward.LEADERBOARD)
        // The leaderboard event is saved at the first finished practice while its reward is not
        // yet granted; the reward and metric are only updated when saving succeeds.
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

    private fun updateCompletedAchievementsMetric() {
        // Adds one completed achievement, e.g. 3 becomes 4, as a separate read and write.
        val userCurrentValue =
            userMetricDataManager.getMetricCurrentValue(UserMetricType.ACHIEVEMENT_COMPLETED)

        userMetricDataManager.changeMetricCurrentValue(
            newValue = userCurrentValue + 1,
            metricType = UserMetricType.ACHIEVEMENT_COMPLETED
        )
    }

    override suspend fun updateNote(note: String?, isQuestion: Boolean): Result<Unit> {
        // With no current card this fails without touching storage; a null note is saved as an
        // empty string.
        val currentCard = getCurrentCard()
            ?: return Result.failure(IllegalStateException("No current card"))
        return updateCardNote(
            cardId = currentCard.id,
            subjectId = currentCard.subjectId,
            isQuestion = isQuestion,
            learningDirection = currentCard.learningDirection,
            note = note.orEmpty()
        )
    }

    override fun updateStarsReward(): Result<Unit> = runCatching {
        // Updates the stars directly; any exception becomes a failure Result.
        gameAccessDataManager.updateStarsReward()
        Unit
    }
}
