/*
 * Contract behind the card editing screen. loadCardData receives the card, getCardDataFlow exposes
 * it, and the edit calls change text, suggestions, images, notes and audio for one
 * CardEditInputMode at a time. Recording and playback go through the audio calls, with recorder
 * state and messages on their own flows. The get...DataBundle calls build what the screen's
 * components and next steps need, and deleteTempFiles and releaseAudio are the cleanup calls.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordInfoModel
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardMediaModel
import de.obviza.shared.domain.model.input.InputCardModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.ImageOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.presentation.model.image.ImageFile
import kotlinx.coroutines.flow.Flow

interface InputEditCardDataStore {
    fun getCardDataFlow(): Flow<InputCardModel>
    fun getWordSuggestionsFlow(): Flow<List<HtmlSource>>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val audioRecorderStateFlow: Flow<RecordAudioComponentDataBundle?>
        @JvmName("audioRecorderStateFlowValue") get() = getAudioRecorderStateFlow()
    fun getAudioRecorderStateFlow(): Flow<RecordAudioComponentDataBundle>
    /**
     * Follows the same pattern for recording messages. The property's nullable element type
     * accepts the non-null flow because Flow is covariant.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val audioRecordingMessageFlow: Flow<MessageInfo?>
        @JvmName("audioRecordingMessageFlowValue") get() = getAudioRecordingMessageFlow()
    fun getAudioRecordingMessageFlow(): Flow<MessageInfo>
    /**
     * Takes the same parameters as InputCardSummaryDataStore.loadCardData, including isModified.
     */
    suspend fun loadCardData(
        subjectId: String?,
        unitId: String?,
        cardId: String?,
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
        questionNote: String?,
        answerNote: String?,
        isModified: Boolean
    ): Result<Unit>

    /**
     * Unlike loadCardData, all four arguments are non-null. Because this call returns Unit,
     * suggestions reach callers only through getWordSuggestionsFlow.
     */
    suspend fun loadWordSuggestions(question: String, answer: String, fromLanguageIso: String, toLanguageIso: String): Result<Unit>
    suspend fun clearWordSuggestions(): Result<Unit>
    /**
     * Each edit call from here through removeAudio takes a CardEditInputMode, and none of them
     * suspends.
     */
    fun setText(text: String, cardEditInputMode: CardEditInputMode): Result<Unit>
    fun setSuggestion(suggestion: HtmlSource, cardEditInputMode: CardEditInputMode): Result<Unit>
    fun addImage(image: InputCardMediaModel, cardEditInputMode: CardEditInputMode): Result<Unit>
    /**
     * Images and audio are removed by index, and removeAudio also returns an InputCardAudioModel.
     */
    fun removeImage(imageIndex: Int, cardEditInputMode: CardEditInputMode): Result<Unit>
    fun addNote(note: String?, cardEditInputMode: CardEditInputMode): Result<Unit>
    fun removeAudio(audioIndex: Int, cardEditInputMode: CardEditInputMode): Result<InputCardAudioModel>
    suspend fun playAudio(audio: InputCardAudioModel): Result<Unit>
    fun stopAudioPlayback(): Result<Unit>
    fun releaseAudio(): Result<Unit>
    fun deleteTempFiles(): Result<Unit>
    /**
     * Recording is a start, pause/resume, then save-or-cancel set of calls, and all of them
     * suspend; only saving needs a CardEditInputMode.
     */
    suspend fun startRecording(): Result<Unit>
    suspend fun pauseAudioRecording(): Result<Unit>
    suspend fun resumeAudioRecording(): Result<Unit>
    suspend fun saveRecordedAudio(cardEditInputMode: CardEditInputMode): Result<Unit>
    suspend fun cancelAudioRecording(): Result<Unit>
    /**
     * Of these bundle builders only getCardSummaryDataBundle suspends, and getDictionaryDataBundle
     * takes the premium flag from the caller.
     */
    fun getImageOptionsDataBundle(): Result<ImageOptionsComponentDataBundle>
    fun getSystemAppInfoDataBundle(): Result<SystemAppInfoDataBundle>
    fun getImageCropDataBundle(imageFile: ImageFile, imageSource: CardMediaSource): Result<InputCropImageDataBundle>
    fun getAudioOptionsDataBundle(cardEditInputMode: CardEditInputMode): Result<DataBundle>
    fun getUnsavedChangesComponentDataBundle(isExitInput: Boolean): Result<InputUnsavedChangesComponentDataBundle>
    fun getPermissionComponentDataBundle(): Result<PermissionComponentDataBundle>
    suspend fun getCardSummaryDataBundle(cardInputTypeMode: CardInputTypeMode): Result<InputCardSummaryDataBundle>
    fun getDictionaryDataBundle(hasPremiumAccount: Boolean): Result<DataBundle>
    fun getAddNoteDataBundle(cardEditInputMode: CardEditInputMode): Result<AddNoteComponentDataBundle>
    suspend fun updateFromDictionary(translation: DictionaryTranslationWordInfoModel): Result<Unit>

    /**
     * Plain question and answer of the card being edited, as stored. Fails when no card is loaded
     * or the card is not stored yet.
     */
    suspend fun loadCardQuestionAnswer(): Result<Pair<String, String>>

    /** Narrows the cached word suggestions to those starting with the word; null counts as empty. */
    suspend fun filterWordSuggestions(word: String?): Result<Unit>
}
