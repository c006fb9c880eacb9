/*
 * Contract for the card summary step of card input. loadCardData receives the card's raw fields,
 * and collectCardData exposes the card as a stream of InputCardSummaryModel; notes, audio
 * playback, unit changes and saving then act on that card. The get...DataBundle calls build the
 * bundles for the screens and components opened from the summary, and deleteTempFiles and
 * releaseAudio are the cleanup calls.
 */
package de.obviza.shared.domain.data_store.input

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardSummaryModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageResType
import kotlinx.coroutines.flow.Flow

interface InputCardSummaryDataStore {
    fun collectCardData(): Flow<InputCardSummaryModel>
    /**
     * Every id, text, language and note may be null; without a subject the card's own languages
     * are used.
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

    suspend fun setNote(isQuestion: Boolean, note: String?): Result<Unit>
    suspend fun playAudio(audio: InputCardAudioModel): Result<Unit>
    fun releaseAudio(): Result<Unit>
    fun deleteTempFiles(): Result<Unit>
    /**
     * Returns a MessageInfo rather than Unit on success.
     */
    suspend fun saveCard(): Result<MessageInfo>
    /**
     * Both calls suspend and take a CardInputTypeMode; the edit bundle also needs isQuestion to
     * choose the side of the card.
     */
    suspend fun getEditCardDataBundle(isQuestion: Boolean, cardInputTypeMode: CardInputTypeMode): Result<DataBundle>
    suspend fun getNextCardDataBundle(cardInputTypeMode: CardInputTypeMode): Result<DataBundle>
    fun getImageOverviewComponentDataBundle(image: ImageResType): Result<DataBundle>
    fun getAddNoteComponentDataBundle(isQuestion: Boolean): Result<DataBundle>
    fun getMoreOptionsComponentDataBundle(): Result<DataBundle>
    fun getChangeUnitDataBundle(): Result<DataBundle>
    fun getUnsavedChangesComponentDataBundle(): Result<DataBundle>
    /**
     * A null unitId is accepted.
     */
    suspend fun changeUnit(unitId: String?): Result<Unit>
}
