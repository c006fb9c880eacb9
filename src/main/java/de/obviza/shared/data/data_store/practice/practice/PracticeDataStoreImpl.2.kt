package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.extension.enum_.getDirectionsList
import de.obviza.shared.data.extension.enum_.isReadyToConnect
import de.obviza.shared.data.mapper.practice.practice.PracticeCardModelMapper
import de.obviza.shared.data.repository.practice.operator.PracticeCommonOperator
import de.obviza.shared.data.repository.practice.operator.PracticeReportCardOperator
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.bundle.FinishFirstPracticeComponentBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecInstructionComponentDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow

class PracticeDataStoreImpl(
    private val teltetecConnectionParentJob: CompletableJob,
    private val teltetecRecognitionParentJob: CompletableJob,
    private val dateTimeManager: DateTimeManager,
    private val phaseDataManager: PhaseDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val cardDataManager: CardDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val appSettingsManager: AppSettingsManager,
    private val practiceCommonOperator: PracticeCommonOperator,
    private val practiceReportCardOperator: PracticeReportCardOperator,
    private val cardPracticeCardModelMapper: PracticeCardModelMapper
) : PracticeDataStore {

    // region Field(s)

    private var flagIsShownTeltetecPracticeInstruction: Boolean = false

    private var maxPhase: Int = 0

    /**
     * This list is replaced on every load rather than appended to.
     */
    private var cardsForPractice: MutableList<PracticeCardModel> = mutableListOf()

    // endregion

    override fun setShowPracticeTeltetecWrongInput(show: Boolean): Result<Unit> {
        // Errors from writing the setting are returned as a failed Result instead of being thrown
        // to the caller.
        return try {
            userSettingsManager.showTeltetecPracticeWrongInputExplanation = show
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun setShowPracticeTeltetecInstruction(show: Boolean): Result<Unit> {
        return try {
            userSettingsManager.showTeltetecPracticeInstruction = show
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun getTeltetecPenTrainingDataBundle(): Result<TeltetecPenConnectionDataBundle> {
        return try {
            // cancelChildren stops only the running child jobs. The parent jobs stay active, so
            // new connection and recognition work can still be started under them later.
            teltetecConnectionParentJob.cancelChildren()
            teltetecRecognitionParentJob.cancelChildren()

            // The second value is always null from this call.
            Result.success(TeltetecPenConnectionDataBundle(getSelectedWriterHand(), null))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun handleTeltetecPenTrainingResult(
        subjectId: String,
        hasBluetoothPermission: Boolean
    ): Result<Unit> {
        return try {
            val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)

            // The subject languages are read first. If that read throws, the running pen jobs are
            // left untouched.
            teltetecConnectionParentJob.cancelChildren()
            teltetecRecognitionParentJob.cancelChildren()

            loadPenDataModel(hasBluetoothPermission, subjectId, subjectLanguages)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override fun handleTeltetecPermissionResult(
        subjectId: String,
        hasBluetoothPermission: Boolean
    ): Result<DataBundle?> {
        return try {
            val isTeltetecReadyToConnect =
                getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyToConnect()
            // There are three outcomes. Without Bluetooth permission the result is the permission
            // bundle. A pen that is not ready to connect gets the pen loaded and the instruction
            // bundle. Otherwise the result is null, meaning nothing needs to be shown.
            val dataBundle: DataBundle? =
                if (hasBluetoothPermission.not()) {
                    // Permission is not granted
                    PermissionComponentDataBundle()
                } else if (isTeltetecReadyToConnect.not()) {
                    val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)

                    // Running connection and recognition work is cancelled before the pen is
                    // loaded again, so earlier work does not run alongside the new load.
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
            // A test result is saved only when a test id is given.
            testId?.let { saveTestResult(testId) }
            updatePracticeAchievements()
            // Each getPracticeMetadata call reads the metadata separately. The summary holds
            // whatever values are current after the saves above.
            val allCardsCount = getPracticeMetadata().allCardsCount
            val wrongCardRepetitionsCount =
                getPracticeMetadata().wrongCardsCount
            val practiceType = getPracticeMetadata().practiceType
            val learningDirection = getPracticeMetadata().learningDirection
            val summaryBundle = PracticeSummaryDataBundle(
                subjectId = subjectId,
                wrongCardRepetitionsCount = wrongCardRepetitionsCount,
                practiceType = practiceType,
                allCardsCount = allCardsCount,
                learningDirection = learningDirection,
                isPracticeFromHome = isFirstPractice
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

    override fun getImageOverviewDataBundle(image: ImageResType) =
        practiceCommonOperator.getImageOverviewDataBundle(
            image = image
        )

    override fun getFinishFirstPracticeBundle(): Result<FinishFirstPracticeComponentBundle> {
        return try {
            // currentCardIndex starts at 0 when cards are loaded. For example, 20 cards with the
            // index at 5 leaves 15 remaining.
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
            // Kept in a field so it is available after loading; the regular query also uses it.
            maxPhase = phaseDataManager.getMaxPhase()
            val currentTime = dateTimeManager.currentTimeInMillis()
            val currentUserId = appSettingsManager.requireCurrentUserId()
            val isEnforceCardRepetition = userSettingsManager.isEnforceCardRepetition
            val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId)
            // One id shared by all cards loaded for this practice
            val practiceUuid = randomUUID()
            // A non-empty id list practises exactly those cards, and dueCardsCountRegulaPractice
            // is then unused. An empty list falls back to the regular due-card query. Either way
            // the resulting list is shuffled, so card order differs on every load.
            cardsForPractice = if (selectedCardsIds.isNotEmpty()) {
                cardDataManager.getSelectedCardPracticeListData(
                    selectedForPracticeCardsIds = selectedCardsIds,
                    practiceLearningDirections = LearningDirection.getDirectionsList(practiceDirection)
                ).map { selectedCardPracticeData ->
                    val (questionAudios, answerAudios) = practiceCommonOperator.getCardQuestionAnswerAudios(
                        cardLearningDirection = selectedCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = selectedCardPracticeData.id,
                        cardQuestion = selectedCardPracticeData.question,
                        cardAnswer = selectedCardPracticeData.answer
                    )
                    val (questionImages, answerImages) = practiceCommonOperator.getCardQuestionAnswerImages(
                        cardLearningDirection = selectedCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = selectedCardPracticeData.id,
                        cardQuestion = selectedCardPracticeData.question,
                        cardAnswer = selectedCardPracticeData.answer
                    )
                    val isCardOwner = selectedCardPracticeData.ownerId == currentUserId
                    // This is true only when the card's repeat date falls on the current day and
                    // the user enforces card repetition.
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
                    currentTimeMillis = currentTime,
                    subjectId = subjectId,
                    maxPhase = maxPhase,
                    regularPracticeDueCardsCount = dueCardsCountRegulaPractice,
                    isEnforceCardRepetition = userSettingsManager.isEnforceCardRepetition
                ).map { regularCardPracticeData ->
                    val (questionAudios, answerAudios) = practiceCommonOperator.getCardQuestionAnswerAudios(
                        cardLearningDirection = regularCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = regularCardPracticeData.id,
                        cardQuestion = regularCardPracticeData.question,
                        cardAnswer = regularCardPracticeData.answer
                    )
                    val (questionImages, answerImages) = practiceCommonOperator.getCardQuestionAnswerImages(
                        cardLearningDirection = regularCardPracticeData.learningDirection,
                        subjectId = subjectId,
                        cardId = regularCardPracticeData.id,
                        cardQuestion = regularCardPracticeData.question,
                        cardAnswer = regularCardPracticeData.answer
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
            // The index restarts at 0 and the count matches the newly loaded list. This metadata
            // is emitted before the first card.
            emitPracticeMetadata(
                getPracticeMetadata().copy(
                    currentCardIndex = 0,
                    allCardsCount = cardsForPractice.size,
                    learningDirection = practiceDirection,
                    practiceType = practiceType
                )
            )
            // An empty list emits null instead of failing on index 0.
            emitCard(cardsForPractice.getOrNull(0))
            logPracticeStartedEvent()
            // The pen is loaded last. If it throws, the metadata and first card have already been
            // emitted, yet the caller still receives a failure.
            loadPenDataModel(hasBluetoothPermission, subjectId, subjectLanguages)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    // region Helper(s)

    private fun prepareTeltetecInstructionDataBundle(): PracticeTeltetecInstructionComponentDataBundle {
        val isTeltetecReadyToConnect =
            getPracticeMetadata().teltetecMetadata.teltetecPenStatus.isReadyToConnect()
        return when {
            // Readiness is read again from the metadata here rather than taken from the caller's
            // earlier check. Each throw in this `when` reaches the caller's catch and comes back
            // as a failed Result, not as a bundle.
            isTeltetecReadyToConnect.not() -> throw IllegalStateException("Teltetec not available")
            flagIsShownTeltetecPracticeInstruction -> throw IllegalStateException("Already shown")
            userSettingsManager.showTeltetecPracticeInstruction.not() -> throw IllegalStateException(
                "Disabled by user"
            )
            else -> {
                // The flag is set only on the branch that builds the bundle and is never cleared.
                // This instance therefore returns the instruction at most once, and every later
                // call fails with "Already shown".
                flagIsShownTeltetecPracticeInstruction = true
                PracticeTeltetecInstructionComponentDataBundle(
                    getTeltetecInstructionTitle = TextRes.PracticeDialogTeltetecInstructionTitle,
                    getTeltetecInstructionSteps = listOf(
                        TextRes.PracticeDialogTeltetecInstructionStep1,
                        TextRes.PracticeDialogTeltetecInstructionStep2,
                        TextRes.PracticeDialogTeltetecInstructionStep3
                    ),
                )
            }
        }
    }

    // endregion

    companion object
}
