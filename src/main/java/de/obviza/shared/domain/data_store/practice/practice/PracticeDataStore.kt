/*
 * Defines the contract for a practice session over a subject's cards. Beyond card, metadata,
 * settings and audio streams, it covers typed-answer comparison, phase checks, progress updates,
 * and finishing with a summary. It also covers a Teltetec input path with permission and
 * pen-training handling. Each flow property is a default getter delegating to its get function,
 * and every command wraps its outcome in a Result. Where the payload type is nullable, a call can
 * succeed while carrying nothing.
 */
package de.obviza.shared.domain.data_store.practice.practice

import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecWrongInputComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeTeltetecInstructionComponentDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeMoreOptionDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.FinishFirstPracticeComponentBundle
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.AnswerCompareResult
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticePhaseLegendModel
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface PracticeDataStore {

    /**
     * Each flow property in this interface pairs with a get function. JvmName moves the property
     * getter off the getX name it would otherwise share with that function, and the suppression
     * lets JvmName stand on an interface member.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val practiceMetadataFlow: Flow<PracticeMetadataModel>
        @JvmName("practiceMetadataFlowValue") get() = getPracticeMetadataFlow()
    fun getPracticeMetadataFlow(): Flow<PracticeMetadataModel>
    /**
     * The property type is nullable, but the default getter returns the non-null flow from
     * getMessageInfoDataFlow. A null can appear only if an implementer overrides the property.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val messageInfoDataFlow: Flow<MessageInfoDataBundle>?
        @JvmName("messageInfoDataFlowValue") get() = getMessageInfoDataFlow()
    fun getMessageInfoDataFlow(): Flow<MessageInfoDataBundle>
    /**
     * Both the property and the function allow null cards, so collectors must handle a null
     * element from either one.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val cardDataFlow: Flow<PracticeCardModel?>
        @JvmName("cardDataFlowValue") get() = getCardDataFlow()
    fun getCardDataFlow(): Flow<PracticeCardModel?>
    /**
     * The property widens the element to nullable. Because Flow is covariant, the non-null flow
     * from the function fits, so the default getter itself never yields a null element.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val practiceCardStatusDataFlow: Flow<PracticeCardStatusModel?>
        @JvmName("practiceCardStatusDataFlowValue") get() = getPracticeCardStatusDataFlow()
    fun getPracticeCardStatusDataFlow(): Flow<PracticeCardStatusModel>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val settingDataFlow: Flow<PracticeSettingsModel>
        @JvmName("settingDataFlowValue") get() = getSettingDataFlow()
    fun getSettingDataFlow(): Flow<PracticeSettingsModel>

    /**
     * Widens the element type to nullable, the same way practiceCardStatusDataFlow does.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val autoPlayAudioFlow: Flow<PracticeAudioModel?>
        @JvmName("autoPlayAudioFlowValue") get() = getAutoPlayAudioFlow()
    fun getAutoPlayAudioFlow(): Flow<PracticeAudioModel>

    /**
     * Uses the same nullable widening over a non-null function flow.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val firstPracticeFinishedDataFlow: Flow<Boolean?>
        @JvmName("firstPracticeFinishedDataFlowValue") get() = getFirstPracticeFinishedDataFlow()
    fun getFirstPracticeFinishedDataFlow(): Flow<Boolean>

    /**
     * The Bluetooth permission is passed once here. A later permission outcome goes to
     * handleTeltetecPermissionResult, together with the subject id.
     */
    suspend fun loadCardsListData(
        subjectId: String,
        selectedCardsIds: List<String>,
        practiceDirection: LearningDirection,
        practiceType: PracticeType,
        dueCardsCountRegulaPractice: Int,
        hasBluetoothPermission: Boolean,
    ): Result<Unit>

    /**
     * Unlike the memorizing contract, learningDirection may be null here.
     */
    suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        learningDirection: LearningDirection?,
        note: String
    ): Result<Unit>

    suspend fun invertAutoPlayAudioSetting(): Result<Unit>

    suspend fun invertInputEnabledSetting(): Result<Unit>

    /**
     * May succeed with null, so callers must handle a success that carries no bundle.
     */
    suspend fun getTeltetecActionDataBundle(): Result<DataBundle?>
    suspend fun playAudio(audio: PracticeAudioModel): Result<Unit>

    fun releaseAudio(): Result<Unit>

    fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel>
    fun getReportContentDataBundle(): Result<DataBundle>

    suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes,
        unitName: TextRes,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): Result<Unit>

    /**
     * The permission handler may succeed without a bundle, while the pen-training handler always
     * carries one on success.
     */
    fun handleTeltetecPermissionResult(subjectId: String, hasBluetoothPermission: Boolean): Result<DataBundle?>
    fun handleTeltetecPenTrainingResult(subjectId: String, hasBluetoothPermission: Boolean): Result<DataBundle>

    suspend fun showAnswer(): Result<Unit>

    suspend fun resetPracticeCardStatus(): Result<Unit>

    /**
     * Takes no answer parameter. updateUserAnswer is the only member here that accepts a typed
     * answer, so it is the call that supplies what gets compared.
     */
    suspend fun compareAnswer(): Result<AnswerCompareResult>

    fun updateUserAnswer(userAnswer: String): Result<Unit>

    /**
     * Accepts a null operation, yet on success always returns a non-null operation paired with a
     * legend that may be absent.
     */
    suspend fun isPhaseReached(operation: PracticeCardOperation?): Result<Pair<PracticeCardOperation, PracticePhaseLegendModel?>>
    /**
     * testId may be null here, while saveTestResult requires a non-null id.
     */
    suspend fun finishPractice(
        testId: String?,
        subjectId: String,
        isFirstPractice: Boolean
    ): Result<PracticeSummaryDataBundle>

    /**
     * Produces the PracticeCardOperation that updatePracticedCardProgress, isPhaseReached and
     * showNextCard take as input.
     */
    suspend fun processUserAnswer(practiceAnswerResult: PracticeAnswerResult): Result<PracticeCardOperation>

    suspend fun updatePracticedCardProgress(practiceCardOperation: PracticeCardOperation): Result<Unit>

    suspend fun showNextCard(operation: PracticeCardOperation): Result<Unit>

    suspend fun showPreviousCard(): Result<Unit>

    suspend fun stopRecognition(): Result<Unit>

    /**
     * This does not suspend, unlike finishPractice, and returns no data.
     */
    fun cancelPracticeAndUpdateRewords(): Result<Unit>
    /**
     * Note arguments are nullable here, unlike in the memorizing contract.
     */
    fun getAddNoteDataBundle(isQuestion: Boolean, questionNote: String?, answerNote: String?): Result<DataBundle>
    fun getFinishFirstPracticeBundle(): Result<FinishFirstPracticeComponentBundle>
    fun getPracticeMoreOptionsDataBundle(): Result<PracticeMoreOptionDataBundle>
    fun getImageOverviewDataBundle(
        image: ImageResType?
    ): Result<DataBundle>
    /**
     * Widens the element type to nullable over the non-null flow from getTeltetecSuggestionFlow.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val teltetecSuggestionFlow: Flow<String?>
        @JvmName("teltetecSuggestionFlowValue") get() = getTeltetecSuggestionFlow()
    fun getTeltetecSuggestionFlow(): Flow<String>
    fun getTeltetecPenTrainingDataBundle(): Result<TeltetecPenConnectionDataBundle>
    fun setShowPracticeTeltetecInstruction(show: Boolean): Result<Unit>
    fun setShowPracticeTeltetecWrongInput(show: Boolean): Result<Unit>
    fun getTeltetecInstructionDataBundle(): Result<PracticeTeltetecInstructionComponentDataBundle>
    fun getTeltetecWrongInputDataBundle(): Result<PracticeTeltetecWrongInputComponentDataBundle>
    fun getSystemAppInfoDataBundle(): Result<SystemAppInfoDataBundle>

    suspend fun saveTestResult(testId: String): Result<Unit>

    /** Stores a note for the card currently shown; a null note is stored as empty. */
    suspend fun updateNote(note: String?, isQuestion: Boolean): Result<Unit>

    /**
     * Is synchronous and takes no arguments, so the update can rely only on state the
     * implementation already holds.
     */
    fun updateStarsReward(): Result<Unit>
}
