/*
 * Runs a pen handwriting-training session on top of TeltetecPenOperator and publishes it as three
 * state flows (pen data, training metadata, card data) plus a message flow. loadTrainingData
 * fetches the word list, stores the pen id and starts watchers on connection and battery, on the
 * device list, on pen and recording state, and on adaptation progress. Once the pen reports
 * connected with a non-blank id, the pen is saved to the database, a writer is reused or created,
 * and training starts. Each loadTrainingElement call advances the counters until no words remain;
 * then an individual model is trained and marked as trained for the chosen hand. All watchers are
 * children of one SupervisorJob, which retryTrainingProgress and the end of a penDataFlow
 * collection cancel.
 */
package de.obviza.shared.data.data_store.teltetec

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.db.factory.TeltetecPenFactory
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenTrainingDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingCardDataModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel
import de.obviza.shared.domain.model.teltetec.training.TrainingStatus
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update

/**
 * The session state lives only in the three MutableStateFlows and trainingElements. The internal
 * members are reachable from other code in the same module.
 */
class TeltetecPenTrainingDataStoreImpl(
    private val teltetecPenOperator: TeltetecPenOperator,
    private val crashlyticsManager: CrashlyticsManager,
    private val teltetecPenDataManager: TeltetecPenDataManager,
    private val teltetecPenFactory: TeltetecPenFactory,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    dispatcherProvider: DispatcherProvider,
) : TeltetecPenTrainingDataStore {
    /**
     * A SupervisorJob keeps one failing watcher from cancelling its siblings. cancelChildren
     * leaves the scope usable, so loadTrainingData can launch watchers into it again.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    private val penDataState = MutableStateFlow(TeltetecPenTrainingModel())
    /**
     * The getter builds a new flow on each read, so whenever any collector of it stops, every
     * watcher in the scope is cancelled, even if other collectors are still active.
     */
    override val penDataFlow: Flow<TeltetecPenTrainingModel>
        get() = penDataState
            .onCompletion { parentJob.cancelChildren() }

    internal val penDataModel get() = penDataState.value

    private val trainingMetadataState = MutableStateFlow(TeltetecPenTrainingMetadata())
    override val trainingMetadataFlow: Flow<TeltetecPenTrainingMetadata>
        get() = trainingMetadataState

    internal val trainingMetadata get() = trainingMetadataState.value

    private val trainingCardDataState = MutableStateFlow(TeltetecPenTrainingCardDataModel())
    override val trainingCardDataModelFlow: Flow<TeltetecPenTrainingCardDataModel>
        get() = trainingCardDataState

    private val trainingCard get() = trainingCardDataState.value

    /**
     * Created with no replay and no buffer: emit waits for the current subscribers, and a message
     * emitted while nobody collects is lost.
     */
    private val messageDataFlow = MutableSharedFlow<MessageInfoDataBundle>()
    override val messageInfoDataFlow: Flow<MessageInfoDataBundle>
        get() = messageDataFlow

    /**
     * Set by loadTrainingData. Its size is the total used for counters and progress, and the same
     * list is handed to startTraining.
     */
    private var trainingElements: List<String> = emptyList()

    /**
     * The disconnect comes before the scan stop. A stopScanForPen failure is only reported to
     * crashlytics, while an exception thrown by either call becomes a failed Result.
     */
    override suspend fun stopScanForPen(): Result<Unit> = runCatching {
        teltetecPenOperator.disconnectPen()
        teltetecPenOperator.stopScanForPen().exceptionOrNull()?.let {
            crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
        }
    }

    override fun getFinishPenConnectionDataBundle(): Result<FinishPenFlowComponentDataBundle> =
        runCatching {
            FinishPenFlowComponentDataBundle()
        }

    /**
     * The id, writer id and hand are read before the reset, because the reset replaces metadata
     * and card with default instances. Cancelling the children first stops the old watchers, so
     * loadTrainingData does not run two sets side by side. Pen data is not reset.
     */
    override suspend fun retryTrainingProgress(): Result<Unit> = runCatching {
        val id = penDataModel.id
        val writerId = trainingMetadata.writerId
        val selectedHand = trainingMetadata.selectedHand
        parentJob.cancelChildren()
        emitTrainingMetadata(TeltetecPenTrainingMetadata())
        emitTrainingCardData(TeltetecPenTrainingCardDataModel())
        loadTrainingData(id, writerId, selectedHand)
    }

    override suspend fun loadPenInfo(): Result<Unit> = runCatching {
        // isReady comes from the connection status written by loadPenStatus.
        if (penDataModel.isReady) {
            emitBatteryStatusMessage()
        } else {
            emitPenNotConnectedMessage()
        }
    }

    override suspend fun loadNextTrainingElement(): Result<Unit> = runCatching {
        loadTrainingElement()
    }

    /**
     * By default the card flag kept up to date by observeNextTrainingElementEnable decides.
     * startTraining passes true so the first word is shown before the pen has written anything.
     */
    suspend fun loadTrainingElement(isNextTrainingElementEnabled: Boolean = trainingCard.isNextTrainingElementEnabled) {
        if (!isNextTrainingElementEnabled) {
            emitLiftThePenMessage()
            return
        }

        val trainingElement = teltetecPenOperator.getNextTrainingElement()
        val remainingElementsCount = teltetecPenOperator.getRemainingElementsCount()
        val totalCount = trainingElements.size
        // For example, 10 words with 6 reported as remaining give completedCount 4.
        val completedCount = totalCount - remainingElementsCount
        // Training counts as finished only when no element comes back and nothing remains. A null
        // element with words still remaining shows an empty card instead, and the status is kept.
        val isTrainingFinished = trainingElement == null && remainingElementsCount == 0
        addCountToContext(
            completedCount,
            totalCount,
            if (isTrainingFinished) TrainingStatus.ADAPTATION else trainingMetadata.trainingStatus
        )

        if (isTrainingFinished) {
            // The Result of model training is dropped here; a failure shows only as
            // TRAINING_FAILED in the metadata.
            trainingIndividualModel()
        } else {
            trainingCardDataState.update {
                it.copy(
                    currentTrainingElement = trainingElement?.let { TextRes.Raw(it) } ?: TextRes.empty
                )
            }
        }
    }

    /**
     * On success, only the flag for the selected hand is set in the database. On failure the
     * status becomes TRAINING_FAILED. Both branches return trainResult unchanged.
     */
    private suspend fun trainingIndividualModel(): Result<Unit> {
        val trainResult = teltetecPenOperator.trainIndividualModel(trainingMetadata.writerId)
        if (trainResult.isSuccess) {
            teltetecPenDataManager.markTeltetecTrainModelAsTrained(
                penId = penDataModel.id,
                modelTrainedRight = trainingMetadata.selectedHand == SelectedHand.RIGHT,
                modelTrainedLeft = trainingMetadata.selectedHand == SelectedHand.LEFT,
                modifiedOn = dateTimeManager.currentTimeInMillis(),
            )
        }
        return trainResult.exceptionOrNull()?.let {
            changeStatusOnContext(TrainingStatus.TRAINING_FAILED)
            trainResult
        } ?: trainResult
    }

    /**
     * The card changes only when the operator returns an element, and the counters stay as they
     * are. When repeating is disabled, the user is told to lift the pen.
     */
    override suspend fun repeatTrainingElement(): Result<Unit> = runCatching {
        if (trainingCard.isRepeatTrainingElementEnable) {
            val trainingElement = teltetecPenOperator.getTrainingElementForRepeat()
            if (trainingElement != null) {
                trainingCardDataState.update {
                    it.copy(
                        currentTrainingElement = TextRes.Raw(trainingElement)
                    )
                }
            }
        } else {
            emitLiftThePenMessage()
        }
    }

    private fun changeStatusOnContext(status: TrainingStatus) {
        emitTrainingMetadata(trainingMetadata.copy(trainingStatus = status))
    }

    /**
     * Progress is completed divided by total, so 4 of 10 gives 0.4 and the position text "4 ".
     * With a total of 0 the float division 0f/0f yields NaN.
     */
    private fun addCountToContext(completedCount: Int, totalCount: Int, trainingStatus: TrainingStatus) {
        emitTrainingMetadata(
            trainingMetadata.copy(
                currentTrainingElementIndex = completedCount,
                trainingElementCount = totalCount,
                trainingProgress = completedCount.toFloat() / totalCount.toFloat(),
                trainingCardPositionText = TextRes.Raw("$completedCount "),
                trainingCardsAmountText = TextRes.TeltetecPenTrainingCardsAmountText("$totalCount"),
                trainingStatus = trainingStatus,
            )
        )
    }

    /**
     * The battery value is the last one stored from batteryStatusFlow by loadPenStatus, starting
     * at 0.
     */
    private suspend fun emitBatteryStatusMessage() {
        emitMessage(
            MessageInfo(
                title = TextRes.TeltetecPenConnectionToastPenConnectedTitle,
                subtitle = TextRes.TeltetecPenConnectionToastPenConnectedSubtitle(
                    battery = "${penDataModel.battery}"
                ),
                ico = ImageRes.IcoTeltetec,
                type = MessageInfo.Type.SUCCESS,
            )
        )
    }

    private suspend fun emitPenNotConnectedMessage() {
        emitMessage(
            MessageInfo(
                title = TextRes.TeltetecPenConnectionToastConnectionFailedTitle,
                subtitle = TextRes.TeltetecPenConnectionToastConnectionFailedSubtitle,
                ico = ImageRes.IcoAlert,
                type = MessageInfo.Type.ERROR,
            )
        )
    }

    private suspend fun emitLiftThePenMessage() {
        emitMessage(
            MessageInfo(
                title = TextRes.TeltetecPenTrainingToastLiftThePenTitle,
                subtitle = null,
                ico = ImageRes.IcoAlert,
                type = MessageInfo.Type.DEFAULT,
            )
        )
    }

    /**
     * getOrThrow turns a word-list failure into a failed Result before any watcher starts. The id
     * must be stored before loadPenStatus, because its connection check needs a non-blank id.
     * Every call launches another set of watchers.
     */
    override suspend fun loadTrainingData(penId: String, writerId: Long, selectedHand: SelectedHand): Result<Unit> =
        runCatching {
            trainingElements = teltetecPenOperator.getTrainingWordsList().getOrThrow()
            emitPenDataModel(penDataModel.copy(id = penId))
            loadPenStatus(writerId, selectedHand)
            loadPensList()
            observeNextTrainingElementEnable()
            observeRepeatTrainingElementEnable()
            observeAdaptationProgress()
        }

    override suspend fun getTeltetecTrainingResultDataBundle() = runCatching {
        TeltetecTrainingResultDataBundle()
    }

    /**
     * Each emission starts from the training's own progress (completed / total words) and adds the
     * adaptation's share of the rest, e.g. 4 of 10 words and adaptation 0.5 give
     * 0.4 + (1 - 0.4) * 0.5 = 0.7; the adaptation screen's progress and percentage follow the
     * adaptation.
     */
    private fun observeAdaptationProgress() = coroutineScope.launch {
        teltetecPenOperator.getAdaptationProgress().collect { adaptationProgress ->
            val trainingProgress = trainingMetadata.currentTrainingElementIndex.toFloat() / trainingMetadata.trainingElementCount
            val adaptationProgressInTrainingProgress = trainingProgress + (1 - trainingProgress) * adaptationProgress
            emitTrainingMetadata(
                trainingMetadata.copy(trainingProgress = adaptationProgressInTrainingProgress)
            )
            AdaptationProgressCollector(this@TeltetecPenTrainingDataStoreImpl).emit(adaptationProgress)
        }
    }

    /**
     * combine emits only after all three sources have emitted once, so the flag keeps the card's
     * default until then. Repeating is allowed while recording, with the pen lifted and no
     * recognition running.
     */
    private fun observeRepeatTrainingElementEnable() = combine(
        teltetecPenOperator.recordingTraining,
        teltetecPenOperator.penIsDown,
        teltetecPenOperator.getRecognitionActiveFlow(),
    ) { isRecordingTraining, isPenDown, isRecognitionActive ->
        val isEnable = isRecordingTraining && !isPenDown && !isRecognitionActive
        trainingCardDataState.update { it.copy(isRepeatTrainingElementEnable = isEnable) }
    }.launchIn(coroutineScope)

    /**
     * Same rule as repeating, except that penDownOccurred must also be true.
     */
    private fun observeNextTrainingElementEnable() = combine(
        teltetecPenOperator.recordingTraining,
        teltetecPenOperator.penDownOccurred,
        teltetecPenOperator.penIsDown,
        teltetecPenOperator.getRecognitionActiveFlow(),
    ) { isRecordingTraining, isPenDownOccurred, isPenDown, isRecognitionActive ->
        val isEnable =
            isRecordingTraining && isPenDownOccurred && !isPenDown && !isRecognitionActive
        trainingCardDataState.update { it.copy(isNextTrainingElementEnabled = isEnable) }
    }.launchIn(coroutineScope)

    /**
     * Any hand other than RIGHT is mapped to LEFT.
     */
    private suspend fun createNewWriter(selectedHand: SelectedHand) {
        val teltetecHand = if (selectedHand == SelectedHand.RIGHT) {
            TeltetecWriterHand.RIGHT
        } else {
            TeltetecWriterHand.LEFT
        }

        val writerResult = teltetecPenOperator.createWriter(
            hand = teltetecHand,
            yearOfBirth = YEAR_OF_BIRTH,
        )
        if (writerResult.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked.
            val newWriterId = writerResult.getOrThrow()
            emitTrainingMetadata(
                trainingMetadata.copy(
                    selectedHand = selectedHand,
                    writerId = newWriterId,
                    trainingStatus = TrainingStatus.TRAINING,
                )
            )
            // The hand not chosen gets 0 as its writer id.
            teltetecPenDataManager.updateWriterIdAndModificationDate(
                penId = penDataModel.id,
                leftHandWriterId = if (trainingMetadata.selectedHand == SelectedHand.LEFT) newWriterId else 0,
                rightHandWriterId = if (trainingMetadata.selectedHand == SelectedHand.RIGHT) newWriterId else 0,
                modifiedOn = dateTimeManager.currentTimeInMillis(),
            )
            startTraining()
        }
        // A failed writer creation sets NO_CONNECTION without a crashlytics report, unlike
        // startTraining.
        writerResult.exceptionOrNull()?.let {
            changeStatusOnContext(TrainingStatus.NO_CONNECTION)
        }
    }

    /**
     * On success the metadata gets the word count and the first word is loaded with the enable
     * check skipped. On failure the status becomes NO_CONNECTION and the error is reported. Either
     * way the operator's Result is returned.
     */
    private suspend fun startTraining(): Result<Unit> {
        val trainingResult = teltetecPenOperator.startTraining(
            writerId = trainingMetadata.writerId,
            wordList = trainingElements,
        )
        if (trainingResult.isSuccess) {
            val totalCount = trainingElements.size
            emitTrainingMetadata(
                trainingMetadata.copy(
                    trainingElementCount = totalCount,
                    trainingCardsAmountText = TextRes.TeltetecPenTrainingCardsAmountText("$totalCount")
                )
            )
            loadTrainingElement(true)
        }
        return trainingResult.exceptionOrNull()?.let {
            changeStatusOnContext(TrainingStatus.NO_CONNECTION)
            crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
            trainingResult
        } ?: trainingResult
    }

    /**
     * Each connection or battery change re-runs this block. onStart(0) lets combine emit before
     * the first battery report, and negative readings are dropped.
     */
    private fun loadPenStatus(writerId: Long, selectedHand: SelectedHand) = combine(
        teltetecPenOperator.penConnectionStatusFlow,
        teltetecPenOperator.batteryStatusFlow
            .onStart { emit(0) }
            .filter { it >= 0 }
    ) { status, battery ->
        val wasTeltetecPenConnected = penDataModel.isReady && penDataModel.id.isNotBlank()
        emitPenDataModel(
            penDataModel.copy(
                battery = battery,
                isReady = status,
            )
        )
        val isTeltetecPenConnected = status && penDataModel.id.isNotBlank()
        // Once a writer id above zero is stored, later battery or connection emissions do not
        // create a writer or start training again. They still call savePenToDb.
        val isWriterCreated = trainingMetadata.writerId > 0
        if (isTeltetecPenConnected) {
            savePenToDb()
            if (!isWriterCreated) {
                prepareWriterAndStartTraining(writerId, selectedHand)
            }
        } else if (wasTeltetecPenConnected) {
            changeStatusOnContext(TrainingStatus.TRAINING_FAILED)
        }
    }.launchIn(coroutineScope)

    /**
     * A writerId of 0 means no writer is stored for this pen and hand, so a new one is created.
     * Otherwise the given id is reused.
     */
    private suspend fun prepareWriterAndStartTraining(writerId: Long, selectedHand: SelectedHand) {
        if (writerId == 0L) {
            createNewWriter(selectedHand)
        } else {
            emitTrainingMetadata(
                trainingMetadata.copy(
                    selectedHand = selectedHand,
                    writerId = writerId,
                    trainingStatus = TrainingStatus.TRAINING,
                )
            )
            startTraining()
        }
    }

    /**
     * Runs on every connected emission, so the existence check keeps it to one insert per pen id.
     * The new row has no writer ids and neither hand marked as trained.
     */
    private suspend fun savePenToDb() {
        if (teltetecPenDataManager.isTeltetecPenExists(penId = penDataModel.id)) {
            return
        }
        val data = teltetecPenFactory.generateTeltetecPen(
            id = penDataModel.id,
            leftHandWriterId = null,
            rightHandWriterId = null,
            modelTrainedLeft = false,
            modelTrainedRight = false,
            modifiedOn = dateTimeManager.currentTimeInMillis(),
            ownerId = appSettingsManager.requireCurrentUserId(),
        )
        teltetecPenDataManager.saveTeltetecPen(data)
    }

    /**
     * The comparator treats lists of equal size as unchanged, so only changes in count reach
     * collect. It connects to the stored pen id when devices are present and the pen is not ready.
     */
    private fun loadPensList() = coroutineScope.launch {
        teltetecPenOperator.deviceListFlow
            .distinctUntilChanged { old, new -> old.size == new.size }
            .collect { pens ->
                if (pens.isNotEmpty() && !penDataModel.isReady) {
                    connectPen(penDataModel.id)
                }
            }
    }

    /**
     * On success, scanning stops and that call's Result is ignored. On failure, the error is
     * reported and a new scan is launched without waiting, and the failed Result is returned.
     */
    internal suspend fun connectPen(id: String): Result<Unit> {
        val result = teltetecPenOperator.connectPen(id)
        if (result.isSuccess) teltetecPenOperator.stopScanForPen()
        return result.exceptionOrNull()?.let {
            crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
            scanForPen()
            result
        } ?: result
    }

    /**
     * Launched in the shared scope, so the same cancellation as the watchers stops it. Errors are
     * only reported.
     */
    internal fun scanForPen() = coroutineScope.launch {
        teltetecPenOperator.scanForPen().exceptionOrNull()?.let {
            crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
        }
    }

    /**
     * The lambda ignores the old value, so this is a plain replace. A model equal to the current
     * one is not re-emitted by the StateFlow.
     */
    internal fun emitPenDataModel(penDataModel: TeltetecPenTrainingModel) {
        penDataState.update { penDataModel }
    }

    internal fun emitTrainingMetadata(trainingMetadata: TeltetecPenTrainingMetadata) {
        trainingMetadataState.update { trainingMetadata }
    }

    private fun emitTrainingCardData(trainingCard: TeltetecPenTrainingCardDataModel) {
        trainingCardDataState.update { trainingCard }
    }

    /**
     * Suspends until the current subscribers of messageDataFlow have received the bundle.
     */
    internal suspend fun emitMessage(message: MessageInfo) {
        messageDataFlow.emit(
            MessageInfoDataBundle(
                message = message
            )
        )
    }

    companion object {
        /**
         * Passed to createWriter as the year of birth for every writer this class creates.
         */
        private const val YEAR_OF_BIRTH = 2012
    }
}
