/*
 * Drives a step-by-step pen connection wizard. Each call to getPenConnectionStateDataBundle reads
 * the current step from penConnectionStateFlow and moves it forward according to permission and
 * hand, sometimes returning a bundle that tells the caller to request permissions, open system app
 * info or start training. Pen hardware state from TeltetecPenOperator is merged into penStateFlow
 * by coroutines on an IO scope, and those collectors are started only when the wizard enters
 * PEN_SEARCH. Toasts travel through messageDataFlow, and when a collector of
 * penConnectionStatusFlow completes, every launched child is cancelled.
 */
package de.obviza.shared.data.data_store.teltetec

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.mapper.teltetec.PenConnectionStateMapper
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.teltetec.TeltetecPenConnectionDataStore
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.FinishPenFlowComponentDataBundle
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStep
import de.obviza.shared.domain.model.teltetec.connection.TeltetecPenConnectionModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionPermissionsRequiredDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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

internal class TeltetecPenConnectionDataStoreImpl(
    private val teltetecPenOperator: TeltetecPenOperator,
    private val crashlyticsManager: CrashlyticsManager,
    private val penConnectionStateMapper: PenConnectionStateMapper,
    private val userSettingsManager: UserSettingsManager,
    dispatcherProvider: DispatcherProvider
) : TeltetecPenConnectionDataStore {

    /**
     * A SupervisorJob keeps one failing child, such as a scan, from cancelling the sibling
     * collectors, and cancelChildren leaves the scope usable for a later startConnectPenFlow.
     */
    private val parentJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Each read takes a fresh snapshot of the flow value, so two reads in one method can differ if
     * a collector updated the flow between them.
     */
    private val penConnectionState: PenConnectionStateModel
        get() = penConnectionStateFlow.value

    private val penState: TeltetecPenConnectionModel
        get() = penStateFlow.value

    private val penConnectionStateFlow =
        MutableStateFlow<PenConnectionStateModel>(PenConnectionStateModel.TrainingIntroStateModel)

    /**
     * onCompletion fires when any collector of this flow finishes or is cancelled, stopping the
     * status collector, the device-list collector and any running scan.
     */
    override val penConnectionStatusFlow: Flow<PenConnectionStateModel> =
        penConnectionStateFlow.onCompletion { parentJob.cancelChildren() }

    private val penStateFlow =
        MutableStateFlow(TeltetecPenConnectionModel())

    override val penDataFlow: Flow<TeltetecPenConnectionModel> = penStateFlow

    /**
     * With no replay or buffer, emit suspends until current subscribers take the message, and a
     * message emitted while nobody collects is lost.
     */
    private val messageDataFlow =
        MutableSharedFlow<MessageInfoDataBundle>()

    override val messageInfoDataFlow: Flow<MessageInfoDataBundle> = messageDataFlow

    override fun getFinishPenConnectionDataBundle(): Result<FinishPenFlowComponentDataBundle> =
        runCatching {
            FinishPenFlowComponentDataBundle()
        }

    override suspend fun getPenConnectionStateDataBundle(
        isPermissionGranted: Boolean,
        initialSelectedHand: SelectedHand?,
        initialWriterId: Long?,
    ): Result<DataBundle?> =
        runCatching {
            // Steps that only change state or show a toast fall through to the trailing null, and
            // an exception thrown in any branch becomes a failed Result.
            when (penConnectionState.connectionStep) {
                PenConnectionStep.INTRO -> {
                    emitPenConnectionState(PenConnectionStep.ENABLE_PEN)
                }
                PenConnectionStep.ENABLE_PEN -> {
                    // Granting permission launches the background collectors before entering
                    // PEN_SEARCH, and loadPenStatus later moves the step to PEN_READY once the pen
                    // reports connected.
                    if (isPermissionGranted) {
                        startConnectPenFlow()
                        emitPenConnectionState(PenConnectionStep.PEN_SEARCH)
                    } else {
                        emitPenConnectionState(PenConnectionStep.PERMISSION)
                        // The early return skips the trailing null, so the caller receives the
                        // permission bundle while the step is left at PERMISSION.
                        return@runCatching TeltetecPenConnectionPermissionsRequiredDataBundle()
                    }
                }
                PenConnectionStep.PEN_SEARCH -> {
                    // A call never moves the wizard out of PEN_SEARCH; only the status collector
                    // does, so a call here just reports that the pen is not connected yet.
                    emitPenNotConnectedMessage()
                }
                PenConnectionStep.PERMISSION -> {
                    if (isPermissionGranted) {
                        startConnectPenFlow()
                        emitPenConnectionState(PenConnectionStep.PEN_SEARCH)
                    } else {
                        // While permission is still denied the step stays at PERMISSION and the
                        // caller is sent to the system app info screen.
                        return@runCatching SystemAppInfoDataBundle()
                    }
                }
                PenConnectionStep.PEN_READY -> {
                    emitPenConnectionState(PenConnectionStep.PREPARE_FOR_TRAINING)
                }
                PenConnectionStep.PREPARE_FOR_TRAINING -> {
                    // If there is saved writing hand, save it in the current state of training
                    if(initialSelectedHand != SelectedHand.NONE) {
                        // initialSelectedHand must be non-null here, because a null passes the
                        // NONE check and the !! throws, which turns the whole call into a failure.
                        emitPenState(penState.copy(selectedHand = initialSelectedHand!!))
                    }
                    // The saved hand is passed explicitly, so the SELECT_HAND model reflects it
                    // even when it is NONE.
                    emitPenConnectionState(PenConnectionStep.SELECT_HAND, initialSelectedHand)
                }
                PenConnectionStep.SELECT_HAND -> {
                    emitPenConnectionState(PenConnectionStep.NOTE_SPELLING)
                }
                PenConnectionStep.NOTE_SPELLING -> {
                    // Training starts only if the pen is connected at this moment, and scanning is
                    // stopped before the bundle is returned.
                    if (penState.isReady) {
                        stopScanForPen()
                        // If previous handSelected different with just handSelected,
                        // than reset the writerId to default

                        val selectedHand = penState.selectedHand
                        // With saved hand A and writer 42, choosing hand B gives writerId 0, while
                        // keeping hand A passes 42 through.
                        val writerId =
                            if (initialSelectedHand != selectedHand) 0L else initialWriterId
                        return@runCatching TeltetecPenTrainingDataBundle(
                            penId = penState.id,
                            selectedHand = selectedHand,
                            writerId = writerId
                        )
                    } else {
                        emitPenNotConnectedMessage()
                    }
                }
            }
            null
        }

    override suspend fun loadPenInfo(): Result<Unit> =
        runCatching {
            if (penState.isReady) {
                emitBatteryStatusMessage()
            } else {
                emitPenNotConnectedMessage()
            }
        }

    /**
     * Persisting the hand index lets a later call pass it back as initialSelectedHand. Re-emitting
     * SELECT_HAND with the new hand updates the UI without advancing the step.
     */
    override suspend fun selectHand(selectedHand: TeltetecWritingHandModel): Result<Unit> =
        runCatching {
            userSettingsManager.setTeltetecWritingHandIndex(selectedHand.handType.value)
            emitPenState(penState.copy(selectedHand = selectedHand.handType))
            emitPenConnectionState(PenConnectionStep.SELECT_HAND, selectedHand.handType)
        }

    /**
     * The inner Result is coerced to Unit, so an operator failure is only reported to Crashlytics
     * and this call still succeeds unless something throws.
     */
    override suspend fun stopScanForPen(): Result<Unit> =
        runCatching {
            teltetecPenOperator.stopScanForPen()
                .onFailure {
                    crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
                }
        }

    /**
     * On failure a new scan is launched, which can change the device list and bring the collector
     * back here; the caller ignores the returned Result.
     */
    private suspend fun connectPen(penId: String): Result<Unit> =
        teltetecPenOperator
            .connectPen(penId)
            .onSuccess { teltetecPenOperator.stopScanForPen() }
            .onFailure { scanForPen() }

    private fun startConnectPenFlow() {
        loadPenStatus()
        loadPensList()
    }

    /**
     * Equal sizes count as unchanged, so a list going from one pen to a different single pen is
     * skipped and only a change in count triggers handling.
     */
    private fun loadPensList() =
        coroutineScope.launch {
            teltetecPenOperator
                .deviceListFlow
                .distinctUntilChanged { old, new -> old.size == new.size }
                .collect { deviceList ->
                    when {
                        deviceList.isEmpty() -> {
                            // An empty list starts a scan rather than waiting.
                            scanForPen()
                        }
                        deviceList.size == 1 -> {
                            val device = deviceList.first()
                            // The id and name are recorded before connecting, so the training
                            // bundle can carry penId even while the connection is still pending.
                            penStateFlow.update {
                                it.copy(
                                    id = device.identifier,
                                    name = device.name
                                )
                            }
                            connectPen(device.identifier)
                        }
                        else -> {
                            // With two or more pens none is chosen automatically; the user is
                            // warned and nothing happens until the count changes.
                            emitMessage(
                                MessageInfo(
                                    title = TextRes.TeltetecPenConnectionToastMoreThenOnePenTitle,
                                    subtitle = TextRes.TeltetecPenConnectionToastMoreThenOnePenSubtitle,
                                    type = MessageInfo.Type.DEFAULT,
                                    ico = ImageRes.IcoTeltetec
                                )
                            )
                        }
                    }
                }
        }

    /**
     * Launched as its own job so the device-list collector is not suspended while scanning, and
     * failures are only reported to Crashlytics.
     */
    private fun scanForPen(): Job =
        coroutineScope.launch {
            teltetecPenOperator.scanForPen()
                .onFailure {
                    crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
                }
        }

    /**
     * The onStart seeds let combine emit before both sources have produced a value, starting from
     * not connected and battery 0. Negative battery readings are filtered out, so a reading of -1
     * never overwrites the last valid level.
     */
    private fun loadPenStatus() =
        combine(
            teltetecPenOperator
                .penConnectionStatusFlow
                .onStart { emit(false) },
            teltetecPenOperator
                .batteryStatusFlow
                .onStart { emit(0) }
                .filter { it >= 0 }
        ) { isPenConnected, batteryStatus ->
            penStateFlow.update {
                it.copy(
                    isReady = isPenConnected,
                    battery = batteryStatus
                )
            }
            // Connection changes in any other step only update isReady, which NOTE_SPELLING and
            // loadPenInfo check later.
            if (isPenConnected && penConnectionState.connectionStep == PenConnectionStep.PEN_SEARCH) {
                emitPenConnectionState(PenConnectionStep.PEN_READY)
            }
        }.launchIn(coroutineScope)

    /**
     * Shows the battery level last written by the loadPenStatus collector.
     */
    private suspend fun emitBatteryStatusMessage() =
        emitMessage(
            MessageInfo(
                title = TextRes.TeltetecPenConnectionToastPenConnectedTitle,
                subtitle = TextRes.TeltetecPenConnectionToastPenConnectedSubtitle(
                    penState.battery.toString()
                ),
                type = MessageInfo.Type.SUCCESS,
                ico = ImageRes.IcoTeltetec
            )
        )

    private suspend fun emitPenNotConnectedMessage() =
        emitMessage(
            MessageInfo(
                title = TextRes.TeltetecPenConnectionToastConnectionFailedTitle,
                subtitle = TextRes.TeltetecPenConnectionToastConnectionFailedSubtitle,
                type = MessageInfo.Type.ERROR,
                ico = ImageRes.IcoAlert
            )
        )

    private fun emitPenState(penStateModel: TeltetecPenConnectionModel) {
        penStateFlow.value = penStateModel
    }

    /**
     * The default hand is read from penState at call time, and the mapper requires a non-null
     * hand, so a null here throws inside the caller's runCatching.
     */
    private fun emitPenConnectionState(
        penConnectionStep: PenConnectionStep,
        selectedHand: SelectedHand? = penState.selectedHand
    ) {
        penConnectionStateFlow.value =
            penConnectionStateMapper.toModel(
                step = penConnectionStep,
                selectedHand = selectedHand!!
            )
    }

    /**
     * Suspends the calling method until all current subscribers have received the message.
     */
    private suspend fun emitMessage(message: MessageInfo) =
        messageDataFlow.emit(MessageInfoDataBundle(message = message))
}
