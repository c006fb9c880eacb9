package de.obviza.shared.data.data_store.practice.practice

import de.obviza.data.SubjectLanguages
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.extension.enum_.isReadyForRecognition
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.teltetec.domain.manager.TeltetecPenManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class PracticeDataStoreImpl(
    private val teltetecPenOperator: TeltetecPenOperator,
    private val teltetecPenDataManager: TeltetecPenDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val subjectDataManager: SubjectDataManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val teltetecPenManager: TeltetecPenManager,
) : PracticeDataStore {

    /**
     * cancelChildren on this SupervisorJob stops the running children but leaves the job active,
     * so it can be reused for the next recognition.
     */
    private val teltetecRecognitionParentJob: CompletableJob = SupervisorJob()
    private val teltetecConnectionScope = CoroutineScope(Dispatchers.Main.immediate)

    private fun loadPenDataModel(
        hasBluetoothPermission: Boolean,
        subjectId: String,
        subjectLanguages: SubjectLanguages,
    ) {
        val userRoles = userRoleDataManager.getRoles()
        val languagesForTeltetec = teltetecPenManager.isLanguagesSupported(
            subjectLanguages.primaryLang, subjectLanguages.secondaryLang
        )
        val subjectClasses = subjectDataManager.getSubjectClasses(subjectId)
        val pen = teltetecPenDataManager.getLatestPenEntity()
        val selectedWriterHand = getSelectedWriterHand()
        // A writer id exists only if the selected hand's model has been trained; otherwise the
        // status becomes NOT_TRAINED.
        val writerId = when {
            pen == null -> null
            selectedWriterHand == SelectedHand.LEFT && pen.modelTrainedLeft -> pen.leftHandWriterId
            selectedWriterHand == SelectedHand.RIGHT && pen.modelTrainedRight -> pen.rightHandWriterId
            else -> null
        }

        // select correct status
        val teltetecPenStatus = when {
            // The checks run in priority order and the first failing one decides the status; pen
            // lists and connection state are read only when all of them pass.
            !userRoles.isTeltetecUser -> TeltetecPenStatus.HIDDEN
            !languagesForTeltetec -> TeltetecPenStatus.LANGUAGE_NOT_SUPPORTED
            subjectClasses.isEmpty() -> TeltetecPenStatus.SUBJECT_NOT_SUPPORTED
            !userRoles.isPremium -> TeltetecPenStatus.PLUS_REQUIRED
            writerId == null -> TeltetecPenStatus.NOT_TRAINED
            !hasBluetoothPermission -> TeltetecPenStatus.NO_PERMISSION
            else -> {
                loadPensList(writerId, subjectClasses)
                readPenConnectionState()
                TeltetecPenStatus.NOT_CONNECTED
            }
        }
        emitTeltetecMetadataPenStatus(teltetecPenStatus)
    }

    private fun loadPensList(writerId: Long, subjectClasses: List<String>) {
        teltetecPenOperator.deviceListFlow
            // only react when the number of found pens changes
            .distinctUntilChanged { oldValue, newValue -> oldValue.size == newValue.size }
            .map { devices -> devices.map { device -> device.address } }
            .onEach { penList ->
                when {
                    penList.isEmpty() -> scanForPen()
                    penList.size == 1 -> connectPen(penList.first(), writerId, subjectClasses)
                    else -> {
                        // With several pens found, a pen the data manager returns from the list is
                        // used; if it returns none, the user gets a message instead of an
                        // arbitrary connection.
                        val penId = teltetecPenDataManager.getFirstPenIdOrNull(penList)
                        if (penId != null) {
                            connectPen(penId, writerId, subjectClasses)
                        } else {
                            emitMessage(
                                MessageInfo(
                                    title = TextRes.PracticeToastMoreThenOnePenTitle,
                                    subtitle = TextRes.PracticeToastMoreThenOnePenSubtitle,
                                    imageRes = ImageRes.IcoTeltetec,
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
        // Skips connecting while the current status is already ready for recognition, so a later
        // change in the pen count does not disturb an active session.
        if (getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyForRecognition()) return

        val connectionResult = teltetecPenOperator.connectPen(penId)

        if (connectionResult.isSuccess) {
            // Scanning is stopped only after a successful connection.
            teltetecPenOperator.stopScanForPen()
            emitPracticeMetadata(
                getPracticeMetadata().let {
                    it.copy(
                        teltetecMetadata = it.teltetecMetadata.copy(
                            penId = penId,
                            teltetecPenStatus = TeltetecPenStatus.CONNECTED,
                        )
                    )
                }
            )
            startRecognition(writerId, subjectClasses)
        } else {
            // On failure the pen is disconnected, the pen id cleared and scanning restarted, so
            // the device list flow can offer the pen again.
            teltetecPenOperator.disconnectPen()
            emitPracticeMetadata(
                getPracticeMetadata().let {
                    it.copy(
                        teltetecMetadata = it.teltetecMetadata.copy(
                            penId = emptyString(),
                            teltetecPenStatus = TeltetecPenStatus.NOT_CONNECTED
                        )
                    )
                }
            )
            scanForPen()
        }
    }

    private fun readPenConnectionState() {
        val isConnectedFlow = teltetecPenOperator.penConnectionStatusFlow
        val battaryFlow = teltetecPenOperator.batteryStatusFlow
            .onStart { emit(0) }

        // The battery flow starts with 0 so combine can emit before the first real battery
        // reading; negative readings are dropped.
        isConnectedFlow.combine(battaryFlow.filter { battery -> battery >= 0 }) { isConnected, battery ->
            val practiceMetadata = getPracticeMetadata()
            var teltetecPenStatus = practiceMetadata.teltetecMetadata.teltetecPenStatus
            when {
                // Only NOT_CONNECTED is promoted to CONNECTED; any other status is kept while the
                // pen stays connected.
                teltetecPenStatus == TeltetecPenStatus.NOT_CONNECTED && isConnected ->
                    teltetecPenStatus = TeltetecPenStatus.CONNECTED

                !isConnected -> {
                    // Losing the connection stops any running recognition and goes back to
                    // scanning.
                    teltetecRecognitionParentJob.cancelChildren()
                    teltetecPenStatus = TeltetecPenStatus.NOT_CONNECTED
                    scanForPen()
                }
            }

            emitPracticeMetadata(
                practiceMetadata.copy(
                    teltetecMetadata = practiceMetadata.teltetecMetadata.copy(
                        teltetecPenStatus = teltetecPenStatus,
                        batteryLevel = battery
                    )
                )
            )
        }.launchIn(teltetecConnectionScope)

    }

    private fun emitTeltetecMetadataPenStatus(teltetecPenStatus: TeltetecPenStatus) {
        val practiceMetadata = getPracticeMetadata()
        emitPracticeMetadata(
            practiceMetadata.copy(
                teltetecMetadata = practiceMetadata.teltetecMetadata.copy(
                    teltetecPenStatus = teltetecPenStatus,
                )
            )
        )
    }

    /**
     * Falls back to the right hand when the stored index maps to no known hand.
     */
    private fun getSelectedWriterHand(): SelectedHand {
        return SelectedHand.fromValue(
            userSettingsManager.getTeltetecWritingHandIndex(SelectedHand.RIGHT.value)
        ) ?: SelectedHand.RIGHT
    }

    private fun startRecognition(
        writerId: Long,
        subjectClasses: List<String>
    ) {
        // Any earlier recognition is cancelled first, so only one runs at a time.
        teltetecRecognitionParentJob.cancelChildren()
        readCardHypotheses()
        requestRecognitionStart(writerId, subjectClasses)
    }

    private suspend fun waitUntilRecognitionFinished() {
        // Suspends until recognitionActiveFlow emits false.
        teltetecPenOperator.recognitionActiveFlow.first { active -> !active }
    }

    private fun isReadyForRecognition(): Boolean {
        return getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyForRecognition()
    }
}
