package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.repository.practice.operator.PracticeAnnotationOperator
import de.obviza.shared.data.repository.practice.operator.PracticeCommonOperator
import de.obviza.shared.data.repository.practice.operator.PracticeReportCardOperator
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.Resource
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.ModelType
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeMoreOptionDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PracticeDataStoreImpl(

    private val practiceCommonOperator: PracticeCommonOperator,
    private val practiceAnnotationOperator: PracticeAnnotationOperator,
    private val practiceReportCardOperator: PracticeReportCardOperator,
    private val teltetecPenOperator: TeltetecPenOperator,

    ) : PracticeDataStore {

    /**
     * SupervisorJob keeps one failed recognition or hypotheses job from cancelling the others
     * started in this scope.
     */
    private val teltetecRecognitionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val currentCardFlow = MutableStateFlow<PracticeCardModel?>(null)

    private fun requestRecognitionStart(writerId: Long, subjectClasses: List<String>) {
        var isFirstRun = true

        // Restarts recognition every 5 seconds as long as the pen is ready for it
        teltetecRecognitionScope.launch {
            while (isActive && isReadyForRecognition()) {
                val result = teltetecPenOperator.startRecognition(
                    writerId,
                    subjectClasses,
                    1.5,
                    true
                )

                if (result.isSuccess) {
                    emitTeltetecMetadataPenStatus(TeltetecPenStatus.RECOGNITION)
                    emitPenRecognisingStateMessage()

                    waitUntilRecognitionFinished()

                    // Status is moved back to CONNECTED only if it is still RECOGNITION after the
                    // wait, so a status set meanwhile by another path is not overwritten.
                    if (getPracticeMetadata().teltetecMetadata.teltetecPenStatus == TeltetecPenStatus.RECOGNITION) {
                        emitTeltetecRecognitionStopped()

                        emitTeltetecMetadataPenStatus(TeltetecPenStatus.CONNECTED)
                    }
                }

                // The stopped message for a failed start is shown only on the first attempt, so
                // later retries that keep failing stay silent.
                if (result.exceptionOrNull() != null && isFirstRun) {
                    emitTeltetecRecognitionStopped()
                }

                delay(5000)
                // Cleared after the delay, so the first retry happens 5 seconds after a first
                // failure.
                isFirstRun = false
            }
        }
    }

    private suspend fun emitTeltetecRecognitionStopped() {
        emitMessage(
            MessageInfo(
                title = TextRes.PracticeToastTeltetecRecognitionStoppedTitle,
                text = TextRes.PracticeToastTeltetecRecognitionStoppedSubtitle,
                iconRes = ImageRes.IcoInfo,
                type = MessageInfo.Type.ERROR
            )
        )
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun readCardHypotheses() {
        currentCardFlow
            .filterNotNull()
            .distinctUntilChanged { old, new ->
                old.id == new.id && old.learningDirection == new.learningDirection
            }
            .flatMapLatest {
                // Inverse cards are written on the question side, all others on the answer side;
                // the write below must pick the same flow.
                when (it.learningDirection) {
                    LearningDirection.INVERSE -> _currentCardQuestionStateFlow
                    else -> _currentCardAnswerStateFlow
                }.onEach { state ->
                    if (state !is Resource.Success) return@onEach
                    val modelType =
                        if (it.learningDirection.isDirect()) ModelType.RECOGNITION else ModelType.INVERSE_RECOGNITION

                    teltetecPenOperator.readCardHypotheses(
                        testId = if (it.mistake) it.testIdMistake else it.testId,
                        cardIds = listOf(it.id),
                        modelType = modelType
                    ).onSuccess { hypothesesList ->
                        if (state.data.isNullOrEmpty()) return@onSuccess

                        when (it.learningDirection) {
                            LearningDirection.INVERSE -> _currentCardQuestionStateFlow
                            else -> _currentCardAnswerStateFlow
                        }.value = Resource.Success(state.data!!.map { cardSideContent ->
                            cardSideContent.copy(recognizedHypotheses = hypothesesList.getOrNull(
                                cardSideContent.id.toInt()
                            )?.reversed() ?: emptyList())
                        })
                    }
                }
            }.launchIn(teltetecRecognitionScope)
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
            // also passes the operator result through unchanged; only the user message depends on
            // it.
            if (it.isSuccess) {
                emitMessage(
                    MessageInfo(
                        title = TextRes.PracticeMsgReportCardSentTitle,
                        text = TextRes.PracticeMsgReportCardSentSubtitle,
                        iconRes = ImageRes.IcoChecked,
                        type = MessageInfo.Type.SUCCESS,
                    )
                )
            }

            // Every failure is shown as a missing connection, whatever the cause.
            if (it.isFailure) {
                emitMessage(
                    MessageInfo(
                        title = null,
                        text = TextRes.CommonMsgNoInternetConnectionSubtitle,
                        iconRes = ImageRes.IcoInfo,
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
        learningDirection: LearningDirection,
        note: String
    ): Result<Unit> {
        val result = practiceAnnotationOperator.updateCardNote(
            cardId = cardId,
            subjectId = subjectId,
            isQuestion = isQuestion,
            learningDirection = learningDirection,
            note = note,
            eventScreen = EventScreen.PRACTICE
        )

        // The note is emitted only after the operator stored it.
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
        // A failure while building the bundle is returned as a failed Result instead of being
        // thrown.
        return try {
            val data = PracticeMoreOptionDataBundle()

            Result.success(data)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
