package de.obviza.shared.data.repository.teltetec.operator

import de.obviza.shared.teltetec.domain.manager.TeltetecPenManager
import de.obviza.shared.teltetec.domain.manager.TeltetecPenRemoteManager
import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel
import de.obviza.shared.teltetec.domain.model.TeltetecHypothesesModel
import de.obviza.shared.teltetec.domain.model.TeltetecWriterHand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Common access point for teltetec pen functions.
 * Delegates local and remote operations to
 * [TeltetecPenManager] & [TeltetecPenRemoteManager] functions
 */
class TeltetecPenOperator(
    private val teltetecPenManager: TeltetecPenManager,
    private val teltetecPenRemoteManager: TeltetecPenRemoteManager
) {

    // region Connectivity

    /**
     * List of [TeltetecDeviceModel] from scanner
     */
    val deviceListFlow: Flow<List<TeltetecDeviceModel>>
        get() = teltetecPenManager.getDeviceListFlow()


    /**
     * Start a new scan to discover Bluetooth devices
     */
    suspend fun scanForPen(): Result<Unit> = runCatching { teltetecPenManager.scanForPen() }

    /**
     * Stop the scanning process
     */
    suspend fun stopScanForPen(): Result<Unit> = runCatching { teltetecPenManager.stopScanForPen() }

    /**
     * Connect to a [TeltetecDeviceModel.id]
     * @param penId [TeltetecDeviceModel.id]
     */
    suspend fun connectPen(penId: String): Result<Unit> = runCatching {
        // As with every call wrapped in runCatching here, a thrown exception becomes
        // Result.failure instead of propagating, so callers must inspect the returned Result.
        teltetecPenManager.connectPen(penId = penId)
    }

    /**
     * Disconnect from the [TeltetecDeviceModel]
     */
    suspend fun disconnectPen(): Result<Unit> = runCatching { teltetecPenManager.disconnectPen() }

    /**
     * Current connection state of device/scanner
     */
    val penConnectionStatusFlow: StateFlow<Boolean>
        get() = teltetecPenManager.getPenConnectionStatusFlow()

    /**
     * Battery state of connected [TeltetecDeviceModel]
     */
    val batteryStatusFlow: StateFlow<Int>
        get() = teltetecPenManager.getBatteryStatusFlow()

    // endregion

    // region Remote service calls

    /**
     * Creates a new writer (signup) on backend
     * @param hand the writers hand preference
     * @param yearOfBirth the writers year of birth
     * @return generated writerId
     */
    suspend fun createWriter(hand: TeltetecWriterHand, yearOfBirth: Int): Result<Long> = runCatching {
        // On success the Long is the generated writerId, the same type the training and
        // recognition calls below take as writerId.
        teltetecPenRemoteManager.createWriter(hand = hand, yearOfBirth = yearOfBirth)
    }
    // endregion

    // region Recording Training
    /**
     * Is the pen currently in down state
     */
    val penIsDown: StateFlow<Boolean>
        get() = teltetecPenManager.getPenIsDown()

    /**
     * Indicates a down event of the pen has occurred
     */
    val penDownOccurred: StateFlow<Boolean>
        get() = teltetecPenManager.getPenDownOccurred()

    /**
     * Whether training is being recorded
     */
    val recordingTraining: StateFlow<Boolean>
        get() = teltetecPenManager.getRecordingTraining()

    /**
     * The next word or phrase which will be asked to write
     */
    suspend fun getNextTrainingElement() = teltetecPenManager.getNextElement()

    /**
     * The current word or phrase which will be asked to write
     */
    fun getTrainingElementForRepeat() = teltetecPenManager.getRepeatElement()

    /**
     * The number of remaining elements in training dictionary
     */
    fun getRemainingElementsCount() = teltetecPenManager.getRemainingElementsCount()

    /**
     * List of training words
     */
    fun getTrainingWordsList(): Result<List<String>> = runCatching { teltetecPenManager.getTrainingWordsList() }

    /**
     * Starts the recording mode
     * @param writerId writerId of current writer
     * @param wordList list of words to be trained
     */
    suspend fun startTraining(writerId: Long, wordList: List<String>): Result<Unit> = runCatching {
        // The word list is handed to the manager as phraseList unchanged; an empty list is passed
        // through as is.
        teltetecPenManager.startTrainingRecording(
            writerId = writerId,
            phraseList = wordList
        )
    }
    // endregion

    // region Training
    /**
     * Observer adaptation progress percent
     */
    fun getAdaptationProgress(): SharedFlow<Float> = teltetecPenRemoteManager.getAdaptationProgress()

    /**
     * Stops the training recording and starts adaption/training of model to recorded training data
     */
    suspend fun trainIndividualModel(writerId: Long): Result<Unit> = runCatching {
        // Order matters: recording is stopped before adaptation starts. If stopping throws,
        // trainIndividualModel is never called and that failure is returned. The stop goes through
        // the remote manager, while startTraining began recording through the local manager.
        teltetecPenRemoteManager.stopTrainingRecording()
        teltetecPenRemoteManager.trainIndividualModel(writerId = writerId)
    }

    /**
     * If the writer has an individual model
     * @param writerId token of current user to identify
     */
    suspend fun hasIndividualModel(writerId: Long): Result<Boolean> = runCatching {
        // A thrown error gives Result.failure, which differs from a successful false; callers
        // should not read a failure as "no individual model".
        teltetecPenRemoteManager.hasIndividualModel(writerId = writerId)
    }
    // endregion

    // region Recognition / Detection

    /**
     * Start recognition/detection in remote service
     * @param writerId token of current user to identify
     * @param classes lessons and/or topics to be recognized
     * @param timeoutInSeconds max amount of time for recognition
     * @param useIndividualModel flag if individual model should be used
     */
    suspend fun startRecognition(
        writerId: Long,
        classes: List<String>,
        timeoutInSeconds: Double,
        useIndividualModel: Boolean
    ): Result<Unit> = runCatching {
        // The dictionary name is resolved locally from classes before the remote call; if that
        // lookup throws, recognition is not started and the failure is returned.
        teltetecPenRemoteManager.startRecognition(
            writerId = writerId,
            dictionaryName = teltetecPenManager.getDictionaryName(classes)!!,
            timeoutInSeconds = timeoutInSeconds,
            useIndividualModel = useIndividualModel
        )
    }

    /**
     * Observable list of hypotheses from hand recognition
     */
    val hypothesesListFlow: Flow<TeltetecHypothesesModel>
        get() = teltetecPenRemoteManager.getHypothesesFlow()

    /**
     * Send the expected phrase to the remote service
     * @param expectedPhrase the correct hypotheses
     */
    suspend fun setExpectedHypothesis(expectedPhrase: String): Result<Unit> = runCatching {
        // expectedPhrase is forwarded unchanged; errors from the remote manager come back as
        // Result.failure.
        teltetecPenRemoteManager.setExpectedHypothesis(expectedPhrase = expectedPhrase)
    }

    /**
     * Returns if the recognition is active
     */
    fun getRecognitionActiveFlow(): Flow<Boolean> = teltetecPenRemoteManager.getRecognitionActiveFlow()
    // endregion
}
