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

@Suppress("TooManyFunctions")
class PracticeDataStoreImpl(
    private val cardDataManager: CardDataManager,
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
    private val teltetecPenOperator: TeltetecPenOperator,
    private val teltetecPenDataManager: TeltetecPenDataManager,
    val dispatcherProvider: DispatcherProvider
) : PracticeDataStore {

    companion object {
        private const val CARDS_PRACTICED_50 = 50
        private const val MAX_ATTEMPTS_BEFORE_REPEAT = 2
        private const val RECOGNITION_LOOP_RETRY_DELAY_IN_MILLIS = 5000L
        private const val TELTETEC_PEN_TIMEOUT_IN_SECS = 1.5
    }

    // SupervisorJob keeps one failing child from cancelling its siblings or the scope. Connection
    // and recognition use separate parents so each can be cancelled on its own.
    private val teltetecConnectionParentJob = SupervisorJob()
    private val teltetecRecognitionParentJob = SupervisorJob()

    private val teltetecConnectionScope = CoroutineScope(teltetecConnectionParentJob + dispatcherProvider.io)
    private val teltetecRecognitionScope = CoroutineScope(teltetecRecognitionParentJob + dispatcherProvider.io)


    private var maxPhase: Int = 7
    private var flagIsShownTeltetecPracticeInstruction = false
    private var flagIsShownTeltetecPracticeWrongInputExplanation = false

    // A set, so a card that is answered wrongly more than once is stored only once.
    private val wrongCards = mutableSetOf<String>()

    private var previousCard: PracticeCardModel? = null

    private val practiceMetadataFlow = MutableStateFlow(PracticeMetadataModel())
    // Reads the flow's current value on each access rather than keeping a snapshot.
    private val practiceMetadata get() = practiceMetadataFlow.value

    // Like the settings flow, this initial value is computed during construction, before the
    // properties declared below exist.
    private val practiceCardStatusFlow = MutableStateFlow(defaultPracticeCardStatus())
    private val practiceCardStatus get() = practiceCardStatusFlow.value

    // This runs during construction. Properties declared below this one are not yet initialised
    // when fillSettingsData is called, and that includes the flow the practiceSettings getter
    // reads.
    private val practiceSettingsFlow = MutableStateFlow(fillSettingsData())

    private val currentCardFlow = MutableStateFlow<PracticeCardModel?>(null)
    private val currentCard: PracticeCardModel? get() = currentCardFlow.value

    private val practiceSettings get() = practiceSettingsFlow.value
    private var cardsForPractice: List<PracticeCardModel> = ArrayList()

    // With no replay and no buffer, emit suspends until every current subscriber has received the
    // value. Values emitted while nobody collects are dropped.
    private val messageDataFlow: MutableSharedFlow<MessageInfoDataBundle> = MutableSharedFlow()

    // Returning the plain Flow type hides the mutable API, so updates come from this class.
    override fun getCardDataFlow(): Flow<PracticeCardModel?> = currentCardFlow

    override fun getSettingDataFlow(): Flow<PracticeSettingsModel> = practiceSettingsFlow

    override fun getPracticeCardStatusDataFlow(): Flow<PracticeCardStatusModel> = practiceCardStatusFlow

    // StateFlow never completes on its own, so this block runs when the collector is cancelled. It
    // cancels only the children, which stops pen work tied to the screen while both scopes stay
    // usable for the next collection.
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
            // Checks run in this order and the first failing one supplies the failure message.
            // check throws IllegalStateException, which the catch below turns into Result.failure
            // instead of throwing to the caller.
            check(isTeltetecInputModeActive()) {
                "Teltetec suggestion is not present. DataBundle is not applicable"
            }

            check(!flagIsShownTeltetecPracticeWrongInputExplanation) {
                "Already shown"
            }

            check(userSettingsManager.showTeltetecPracticeWrongInputExplanation) {
                "Disabled by user"
            }

            // The flag is set only after every check has passed, so a failed check leaves the
            // bundle available on a later call. Once set, this instance never returns the bundle
            // again.
            flagIsShownTeltetecPracticeWrongInputExplanation = true

            Result.success(PracticeTeltetecWrongInputComponentDataBundle())
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    // Any exception from preparing the bundle comes back as Result.failure; this method never
    // throws.
    override fun getTeltetecInstructionDataBundle(): Result<PracticeTeltetecInstructionComponentDataBundle> {
        return try {
            Result.success(prepareTeltetecInstructionDataBundle())
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

}
