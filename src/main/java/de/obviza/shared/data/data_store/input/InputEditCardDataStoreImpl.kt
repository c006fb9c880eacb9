/*
 * Holds the in-memory state of a flashcard being created or edited and publishes it as flows for
 * the input screen. loadCardData resolves the subject's languages, loads the card's data, pulls
 * media ids out of the question and answer text and builds an InputCardModel into
 * mutableCardDataFlow. Later edits go through updateCardPart, which replaces one side and marks
 * the card modified when that side changes. Four per-side id lists are kept alongside the model,
 * so the summary can rebuild card text with media references and deleteTempFiles can remove files
 * that are no longer referenced. Audio recording runs in its own supervised IO scope, with a
 * countdown that stops while paused, and dictionary suggestions are cached unfiltered and filtered
 * again as the answer text changes.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.data.CardQuestionAnswerInfo
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.data_manager.dictionary.DictionaryRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.mapper.input.InputCardAudioModelMapper
import de.obviza.shared.data.mapper.input.InputCardModelMapper
import de.obviza.shared.data.net.user.dto.common.InputCardInfoDto
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.AudioRecorderManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordInfoModel
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.MediaType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardMediaModel
import de.obviza.shared.domain.model.input.InputCardModel
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.AudioOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.ImageOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.model.image.ImageFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Operations that return a Result build it with runCatching, so exceptions thrown by the managers
 * reach callers as failures rather than being thrown; playAudio also rethrows
 * CancellationException.
 */
internal class InputEditCardDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val cardRemoteDataManager: CardRemoteDataManager,
    private val dictionaryRemoteDataManager: DictionaryRemoteDataManager,
    private val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager,
    private val cardDataManager: CardDataManager,
    private val inputCardModelMapper: InputCardModelMapper,
    private val cardManager: CardManager,
    private val mediaDataManager: MediaDataManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
    private val audioRecorderManager: AudioRecorderManager,
    private val audioPlayerManager: AudioPlayerManager,
    private val cardAudioModelMapper: InputCardAudioModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider
) : InputEditCardDataStore {

    /**
     * Representation of the card being edited or created.
     */
    private val mutableCardDataFlow = MutableStateFlow<InputCardModel?>(null)

    /**
     * Media ids of the card parts, used to decide which media files to delete
     * and which ones to keep.
     */
    private var questionImageIds = mutableListOf<String>()
    /**
     * Each list keeps the ids in the same order as the matching side's images or audios, because
     * handleCardData fills both from one ordered map and addImage and saveRecordedAudio append to
     * both; removeImage and removeAudio rely on this and remove from both at the same index.
     */
    private var questionAudioIds = mutableListOf<String>()
    private var answerImageIds = mutableListOf<String>()
    private var answerAudioIds = mutableListOf<String>()

    /**
     * Unfiltered list of word suggestions.
     */
    private var wordSuggestionsCacheList = emptyList<HtmlSource>()
    /**
     * Holds the suggestions currently offered, which is a filtered subset of
     * wordSuggestionsCacheList; every emit replaces the whole list.
     */
    private val mutableWordSuggestionsFlow = MutableStateFlow(emptyList<HtmlSource>())

    /**
     * Builds the editable card model and stores it in mutableCardDataFlow, after which
     * getCardDataFlow starts emitting; every editing operation depends on this having run.
     */
    override suspend fun loadCardData(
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
    ): Result<Unit> {
        return runCatching {

            // A null subjectId throws here, and runCatching turns that into a failure; unitId is
            // handled the same way further down.
            val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId!!)
            val primaryLang = subjectLanguages.primaryLang
            val secondaryLang = subjectLanguages.secondaryLang

            // If the subject lacks either language, the call succeeds without setting a model, and
            // getCardDataFlow keeps emitting nothing.
            if (primaryLang != null && secondaryLang != null) {

                val areCardLanguagesInverted = dictionaryLanguagesDataManager.areCardLanguagesInverted(
                    subjectPrimaryLanguageIso = primaryLang,
                    subjectSecondaryLanguageIso = secondaryLang,
                    questionLanguageIso = questionLanguageIso,
                    answerLanguageIso = answerLanguageIso,
                )

                // In the inverted case the answer's language becomes the dictionary source and the
                // question's becomes the target; otherwise the subject's primary and secondary
                // languages are used in that order.
                val dictionaryLanguagesModel = if (areCardLanguagesInverted) {
                    DictionaryLanguagesModel(
                        sourceLanguage = SupportedLanguage.fromIsoCode(answerLanguageIso),
                        targetLanguage = SupportedLanguage.fromIsoCode(questionLanguageIso)
                    )

                } else {
                    DictionaryLanguagesModel(
                        sourceLanguage = SupportedLanguage.fromIsoCode(primaryLang),
                        targetLanguage = SupportedLanguage.fromIsoCode(secondaryLang)
                    )
                }

                // Stored on the model as supportsDictionary, which getDictionaryDataBundle checks
                // before it offers the dictionary.
                val supportsDictionary = dictionaryLanguagesDataManager.areLanguagesSupported(dictionaryLanguagesModel)

                // When the languages are inverted, question and answer are swapped so that the
                // question lines up with the dictionary source language and the answer with the
                // target.
                val dtoInputCardData = cardDataManager.getInputCardData(
                    subjectId = subjectId!!,
                    unitId = unitId!!,
                    cardId = cardId,
                    question = if (areCardLanguagesInverted) answer else question,
                    answer = if (areCardLanguagesInverted) question else answer,
                    questionNote = questionNote,
                    answerNote = answerNote
                )

                // The side languages come from the dictionary model, not from the arguments, so
                // the model's question is always in the source language.
                mutableCardDataFlow.value = handleCardData(
                    cardData = dtoInputCardData,
                    questionLanguageIso = dictionaryLanguagesModel.sourceLanguage.isoCode,
                    answerLanguageIso = dictionaryLanguagesModel.targetLanguage.isoCode,
                    supportsDictionary = supportsDictionary,
                    isModified = isModified
                )
            }
        }
    }

    /**
     * filterNotNull keeps collectors waiting until loadCardData has stored a model, so they never
     * see the initial null.
     */
    override fun getCardDataFlow(): Flow<InputCardModel> = mutableCardDataFlow.filterNotNull()

    override fun addNote(note: String?, cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            // The analytics event is sent before the update, so it is also sent when no card is
            // loaded and the update changes nothing.
            analyticsManager.sendEvent(amplitudeEventProvider.getNoteAddedEvent(
                EventScreen.INPUT, cardEditInputMode == CardEditInputMode.QUESTION
            ))
            // A null note is stored as the empty string, which clears the side's note.
            updateCardPart(cardEditInputMode) { part -> part.copy(note = note ?: emptyString()) }
        }
    }

    override suspend fun saveRecordedAudio(cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            // Does nothing unless startRecording has created a temporary recording and a card is
            // loaded.
            val tempMediaModel = audioRecordMediaModel
            val cardData = mutableCardDataFlow.value
            if (tempMediaModel != null && cardData != null) {
                // Cancels the coroutine that started the recorder before the recorder is stopped,
                // so the recording is final before its file is moved.
                recorderParentJob.cancelChildren()
                audioRecorderManager.stopRecording()
                val cardPartAudioIds = getCardPartAudioIdsMutableList(cardEditInputMode)
                // The name derived from the temporary file path becomes the media id stored in the
                // side's audio ids, and is also used as the file name in the card folder.
                val mediaFileName = mediaDataManager.createMediaFileNameFromFilePath(tempMediaModel.mediaPath)
                val mediaPath = mediaDataManager.getCardMediaPath(
                    subjectId = cardData.subjectId,
                    cardId = cardData.cardId,
                    mediaId = mediaFileName,
                    isAudioFile = true,
                )
                // Moves the recording out of the temporary location into the card's media folder,
                // the same place getCardAudiosMap looks for local audio when the card is opened
                // again.
                mediaDataManager.moveMediaToFolder(
                    oldDirPath = tempMediaModel.mediaPath,
                    newDirPath = mediaPath,
                )
                val isQuestion = cardEditInputMode == CardEditInputMode.QUESTION
                // The clip is built from the new path in the card folder, not the temporary one.
                val audioModel = cardAudioModelMapper.toModel(mediaPath, isQuestion)

                analyticsManager.sendEvent(amplitudeEventProvider.getMediaUpdatedEvent(tempMediaModel.source))


                // The transform runs only when a card is loaded; it clears the temporary model, so
                // a later cancelAudioRecording finds nothing to delete, and it appends the id in
                // step with the appended clip.
                updateCardPart(
                    cardEditInputMode = cardEditInputMode,
                    transform = { part ->
                        audioRecordMediaModel = null
                        cardPartAudioIds.add(mediaFileName)
                        part.copy(
                            audios = part.audios + audioModel,
                            hasContent = true
                        )
                    }
                )
            }

        }
    }

    /**
     * This suspends for as long as the playing-state flow keeps emitting. Every failure other than
     * cancellation is reported as the no-connection message.
     */
    override suspend fun playAudio(audio: InputCardAudioModel): Result<Unit> {
        return runCatching {
            // The side to update is chosen from the clip's own isQuestion flag, which
            // cardAudioModelMapper set when the clip was created.
            val cardEditInputMode = if (audio.isQuestion) {
                CardEditInputMode.QUESTION
            } else {
                CardEditInputMode.ANSWER
            }
            audioPlayerManager.play(audio.audioSource)
            // Each playing-state value is copied onto the side's clips, so the UI shows play and
            // stop states without polling.
            audioPlayerManager.isCurrentAudioPlayingFlow(audio.audioSource)
                .collect { isPlaying ->
                    updateCardPart(cardEditInputMode) { part ->
                        part.copy(
                            audios = part.audios.map {
                                // Clips are matched by source, so every clip on that side with the
                                // same source takes the new state.
                                if (it.audioSource == audio.audioSource) {
                                    it.copy(isPlaying = isPlaying)
                                } else {
                                    it
                                }
                            }
                        )
                    }
                }
        }.fold(
            onSuccess = { Result.success(Unit) },
            onFailure = {
                if (it is CancellationException) throw it
                Result.failure(
                    MessageInfoException(
                        MessageInfo(
                            title = TextRes.PlayAudioNoInternetConnectionMessageTitle,
                            subtitle = TextRes.PlayAudioNoInternetConnectionMessageSubtitle,
                            ico = ImageRes.IcoAlert,
                            type = MessageInfo.Type.ERROR
                        )
                    )
                )
            }
        )
    }

    override fun stopAudioPlayback(): Result<Unit> {
        return runCatching {
            // Only stops playback; the clip's isPlaying flag is updated by the collector in
            // playAudio if its flow emits the change.
            audioPlayerManager.stop()
        }
    }

    override fun getAddNoteDataBundle(cardEditInputMode: CardEditInputMode): Result<AddNoteComponentDataBundle> {
        return runCatching {
            // Fails when no card has been loaded instead of returning an empty note.
            val cardData = mutableCardDataFlow.value ?: error("Card data not loaded")
            val isCardDataSide = cardEditInputMode == CardEditInputMode.QUESTION // if false => answer side
            val note = when (cardEditInputMode) {
                CardEditInputMode.QUESTION -> cardData.question.note
                CardEditInputMode.ANSWER -> cardData.answer.note
            }
            // isQuestion tells the note component which side to write back to through addNote.
            AddNoteComponentDataBundle(
                isQuestion = isCardDataSide,
                currentNote = note
            )
        }
    }

    override fun getSystemAppInfoDataBundle(): Result<SystemAppInfoDataBundle> {
        return runCatching {
            SystemAppInfoDataBundle()
        }
    }

    override fun getImageOptionsDataBundle(): Result<ImageOptionsComponentDataBundle> {
        return runCatching {
            ImageOptionsComponentDataBundle()
        }
    }

    /**
     * Chooses which audio component the UI opens: the options component when the side already has
     * audio, otherwise the recorder.
     */
    override fun getAudioOptionsDataBundle(cardEditInputMode: CardEditInputMode): Result<DataBundle> {
        return runCatching {
            // With no card loaded the side counts as having no audio, so the recorder bundle is
            // returned.
            val cardData = mutableCardDataFlow.value
            val audios = if (cardData != null) {
                when (cardEditInputMode) {
                    CardEditInputMode.QUESTION -> cardData.question.audios
                    CardEditInputMode.ANSWER -> cardData.answer.audios
                }
            } else emptyList()

            if (audios.isNotEmpty()) {
                AudioOptionsComponentDataBundle()
            } else {
                // The arguments follow the order used in getAudioRecorderStateFlow, so the
                // recorder starts as not paused with zero amplitude.
                RecordAudioComponentDataBundle(false, 0.0)
            }
        }
    }

    override fun getUnsavedChangesComponentDataBundle(isExitInput: Boolean): Result<InputUnsavedChangesComponentDataBundle> {
        return runCatching {
            InputUnsavedChangesComponentDataBundle(isExitInput)
        }
    }

    override fun getImageCropDataBundle(
        imageFile: ImageFile,
        imageSource: CardMediaSource
    ): Result<InputCropImageDataBundle> {
        return runCatching {
            // Subject and card ids are needed so the cropped image can be placed under this card's
            // media path.
            val cardData = mutableCardDataFlow.value ?: error("Card data not loaded")
            InputCropImageDataBundle(
                subjectId = cardData.subjectId,
                cardId = cardData.cardId,
                imageFile = imageFile,
                imageSource = imageSource
            )
        }
    }

    override fun getPermissionComponentDataBundle(): Result<PermissionComponentDataBundle> {
        return runCatching {
            PermissionComponentDataBundle()
        }

    }

    /**
     * Adds an image that has already been stored, appending its path to the side's images and its
     * id to the side's image ids.
     */
    override fun addImage(image: InputCardMediaModel, cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            val cardEditInputModeIds: MutableList<String> = getCardPartImageIds(cardEditInputMode)
            // An id already on this side is ignored, so adding the same image twice neither
            // duplicates it nor sends a second analytics event.
            if (image.mediaId !in cardEditInputModeIds) {
                analyticsManager.sendEvent(amplitudeEventProvider.getMediaUpdatedEvent(image.source))
                // hasContent is set to true directly because the side now holds at least one
                // image.
                updateCardPart(
                    cardEditInputMode = cardEditInputMode,
                    transform = { part ->
                        cardEditInputModeIds.add(image.mediaId)
                        part.copy(
                            hasContent = true,
                            images = part.images + ImageRes.Raw(image.mediaPath)
                        )
                    }
                )
            }
        }

    }

    /**
     * Removes the clip at audioIndex from the side, returns it and stops playback if that clip is
     * playing.
     */
    override fun removeAudio(audioIndex: Int, cardEditInputMode: CardEditInputMode): Result<InputCardAudioModel> {
        return runCatching {
            // This is the live field list, so removeAt inside the transform changes the stored ids
            // directly.
            val cardEditInputModeIds: MutableList<String> = getCardPartAudioIdsMutableList(cardEditInputMode)
            // Captured by the transform because updateCardPart returns nothing; it stays null when
            // no card is loaded and the transform never runs.
            var deletedAudio: InputCardAudioModel? = null
            updateCardPart(
                cardEditInputMode = cardEditInputMode,
                transform = { part ->
                    cardEditInputModeIds.removeAt(audioIndex)
                    val removedAudio = part.audios[audioIndex]
                    deletedAudio = removedAudio
                    val audiosWithRemovedItem = part.audios - removedAudio
                    part.copy(
                        hasContent = hasCardContent(part.text, part.images, audiosWithRemovedItem),
                        audios = audiosWithRemovedItem
                    )
                }
            )
            // With no card loaded this fails with the message, while an index out of range fails
            // inside the transform with an IndexOutOfBoundsException.
            val audio = deletedAudio
                ?: error("Can not remove audio with index $audioIndex for $cardEditInputMode")

            // Stops the player only when the removed clip is the one playing, so playback of
            // another clip continues.
            if (audioPlayerManager.isCurrentAudioPlaying(audio.audioSource)) {
                audioPlayerManager.stop()
            }

            audio
        }

    }

    /**
     * Unlike removeAudio, this succeeds without doing anything when no card is loaded, because no
     * result is needed from the transform.
     */
    override fun removeImage(imageIndex: Int, cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            val cardEditInputModeIds: MutableList<String> = getCardPartImageIds(cardEditInputMode)
            updateCardPart(
                cardEditInputMode = cardEditInputMode,
                transform = { part ->
                    cardEditInputModeIds.removeAt(imageIndex)
                    val imagesWithRemovedItem = part.images - part.images[imageIndex]
                    part.copy(
                        hasContent = hasCardContent(part.text, imagesWithRemovedItem, part.audios),
                        images = imagesWithRemovedItem
                    )
                }
            )
        }

    }

    override fun deleteTempFiles(): Result<Unit> {
        return runCatching {
            // With no card loaded there are no ids to check, and the call succeeds without
            // deleting anything.
            mutableCardDataFlow.value?.let { cardData ->
                val existingCardQuestionAnswer = cardDataManager.getCardQuestionAnswer(cardData.cardId)
                deleteTempMediaFiles(
                    subjectId = cardData.subjectId,
                    cardId = cardData.cardId,
                    existingCardQuestionAnswer = existingCardQuestionAnswer
                )
            }
        }
    }

    override fun setText(text: String, cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            // Only answer text drives suggestions, so question edits leave the suggestion list
            // unchanged.
            if (cardEditInputMode == CardEditInputMode.ANSWER) {
                filterSuggestionsByWord(text)
            }
            // hasContent is recomputed from the new text and the existing media, so clearing the
            // text keeps content only while images or audios remain.
            updateCardPart(
                cardEditInputMode = cardEditInputMode,
                transform = { part ->
                    part.copy(
                        text = text,
                        hasContent = hasCardContent(text, part.images, part.audios),
                    )
                }
            )
        }
    }

    override fun setSuggestion(suggestion: HtmlSource, cardEditInputMode: CardEditInputMode): Result<Unit> {
        return runCatching {
            // Writes the suggestion's toString form as the side's text; the suggestion list is not
            // filtered again here.
            updateCardPart(
                cardEditInputMode = cardEditInputMode,
                transform = { part ->
                    val suggestionText = suggestion.toString()
                    part.copy(
                        text = suggestionText,
                        hasContent = hasCardContent(suggestionText, part.images, part.audios),
                    )
                }
            )
        }
    }

    override suspend fun loadWordSuggestions(
        question: String,
        answer: String,
        fromLanguageIso: String,
        toLanguageIso: String
    ): Result<Unit> {
        return runCatching {
            // Ignore leading and trailing whitespace of the answer
            val normalizedAnswer = answer.trim()

            // The normalized pair only selects the dictionary; the original language codes are
            // still passed as fromLanguageIso and toLanguageIso.
            val (normalizedFromLanguage, normalizedToLanguage) = getNormalizedDictionary(
                sourceLanguageIso = fromLanguageIso,
                targetLanguageIso = toLanguageIso
            )

            // Collects every translation, including those filtered out below, so
            // filterSuggestionsByWord can offer them later when the answer changes.
            val allSuggestions = mutableListOf<HtmlSource>()
            val suggestions = dictionaryRemoteDataManager.getDirectTranslation(
                question = cardManager.escapeHtml(question),
                dictionary = normalizedFromLanguage to normalizedToLanguage,
                fromLanguageIso = fromLanguageIso,
                toLanguageIso = toLanguageIso
            )
                .translations.orEmpty().mapNotNull { htmlString ->
                    val htmlSuggestion = sharedHtmlSourceCreator.fromHtml(htmlString)
                    // Example: answer " Hau" is trimmed to "Hau"; translations "Haus" and "Heim"
                    // are both cached, but only "Haus" is kept, since it starts with "Hau"
                    // ignoring case.
                    allSuggestions.add(htmlSuggestion)
                    // Do not use startsWith when answer is blank
                    if (answer.isBlank() || htmlString.startsWith(
                            prefix = normalizedAnswer, ignoreCase = true
                        )
                    ) htmlSuggestion else null
                }

            // The cache is replaced only after the request succeeds; a failed request keeps the
            // previous cache and the list already shown.
            wordSuggestionsCacheList = allSuggestions
            // When the only match is the answer itself, for example answer "Haus" and the single
            // match "Haus", the list is hidden.
            if (suggestions.size == 1 && suggestions.first().toString() == normalizedAnswer) {
                emitWordSuggestions(emptyList())
            } else {
                emitWordSuggestions(suggestions)
            }
        }
    }

    /**
     * Filters the full cache rather than the list on screen, so deleting letters from the answer
     * brings earlier suggestions back.
     */
    private fun filterSuggestionsByWord(word: String) {
        // The given answer is trimmed, so that extra spaces are ignored.
        val cleanAnswer = word.trim()
        // An empty or blank word trims to "", which every entry starts with, so the whole cache is
        // shown.
        val filteredSuggestions = wordSuggestionsCacheList
            .filter { it.startsWith(prefix = cleanAnswer, ignoreCase = true) }
        // Hide suggestion list if it only contains the answer itself.
        if (filteredSuggestions.size == 1 && filteredSuggestions.first().toString() == cleanAnswer) {
            emitWordSuggestions(emptyList())
        } else {
            emitWordSuggestions(filteredSuggestions)
        }
    }

    override suspend fun clearWordSuggestions(): Result<Unit> {
        return runCatching {
            // Only clears what is shown; the cache stays, so the next text change can filter it
            // and show entries again.
            emitWordSuggestions(emptyList())
        }
    }

    /**
     * Being a StateFlow, it gives each new collector the current list at once.
     */
    override fun getWordSuggestionsFlow(): Flow<List<HtmlSource>> = mutableWordSuggestionsFlow

    /**
     * Builds the bundle for the summary step from the current in-memory card, including edits that
     * have not been saved.
     */
    override suspend fun getCardSummaryDataBundle(
        cardInputTypeMode: CardInputTypeMode
    ): Result<InputCardSummaryDataBundle> {
        return runCatching {
            val cardModel = mutableCardDataFlow.value
            if (cardModel != null) {
                // The text is rebuilt from the side's text plus its media ids, so the id lists
                // have to match the media shown on that side.
                val questionText = cardManager.generateCardText(
                    text = cardModel.question.text,
                    imageIds = questionImageIds,
                    audioIds = questionAudioIds,
                )
                val answerText = cardManager.generateCardText(
                    text = cardModel.answer.text,
                    imageIds = answerImageIds,
                    audioIds = answerAudioIds,
                )
                InputCardSummaryDataBundle(
                    cardInputTypeMode = cardInputTypeMode,
                    subjectId = cardModel.subjectId,
                    unitId = cardModel.unitId,
                    cardId = cardModel.cardId,
                    question = questionText,
                    questionNote = cardModel.question.note,
                    answer = answerText,
                    answerNote = cardModel.answer.note,
                    questionLanguageIso = cardModel.question.languageIso,
                    answerLanguageIso = cardModel.answer.languageIso,
                    isModified = cardModel.isModified
                )
            } else {
                // Without a loaded card the result is a failure with an IllegalStateException.
                throw IllegalStateException()
            }
        }

    }

    /**
     * A SupervisorJob lets one failing recorder coroutine end without cancelling the scope, and
     * cancelChildren ends running work while the scope stays usable for the next recording.
     */
    private val recorderParentJob = SupervisorJob()
    /**
     * Recorder calls and the shared recorder flows run on the IO dispatcher.
     */
    private val audioRecorderScope = CoroutineScope(dispatcherProvider.io + recorderParentJob)

    /**
     * Set by startRecording and cleared by saveRecordedAudio or when deleteUnsavedAudioRecord
     * removes the file; while set, it points to the recording in the temporary location.
     */
    private var audioRecordMediaModel: InputCardMediaModel? = null

    override suspend fun startRecording(): Result<Unit> {
        return runCatching {
            // Ends any recorder coroutine still running from an earlier start before a new file is
            // created.
            recorderParentJob.cancelChildren()
            val fileName = mediaDataManager.createTempMediaFileName()
            val filePath = mediaDataManager.getTempCardMediaPath(fileName, true)
            // Creates the directory for the path so the recorder can write the file there.
            mediaDataManager.createMediaDir(filePath)
            // Recording starts asynchronously, so this call returns, and the temporary model below
            // is set, before the recorder has actually started.
            audioRecorderScope.launch {
                audioRecorderManager.startRecording(filePath)
                pauseAudioRecordingTimer = false // Starts timer only when the recording actually starts
            }
            audioRecordMediaModel = InputCardMediaModel(
                mediaId = fileName,
                mediaPath = filePath,
                source = CardMediaSource.RECORDING
            )
        }
    }

    /**
     * Each call creates a new shared flow in the recorder scope; WhileSubscribed stops collecting
     * the recorder state once no one is subscribed.
     */
    override fun getAudioRecorderStateFlow(): Flow<RecordAudioComponentDataBundle> {
        val sharedAudioRecorderFlow = audioRecorderManager.audioRecorderStateFlow
            .shareIn(
                scope = audioRecorderScope,
                started = SharingStarted.WhileSubscribed()
            )
        // Turns each recorder state into the same bundle type that getAudioOptionsDataBundle
        // returns for a side without audio.
        return sharedAudioRecorderFlow.map { state ->
            RecordAudioComponentDataBundle(state.isPaused, state.amplitude)
        }
    }

    override fun getAudioRecordingMessageFlow(): Flow<MessageInfo> {
        // Sharing with WhileSubscribed starts the countdown when the first collector arrives and
        // stops it once all collectors are gone.
        return getTimeoutMessageFlow().shareIn(
            scope = audioRecorderScope,
            started = SharingStarted.WhileSubscribed()
        )
    }

    /**
     * The recorder is released first; if that throws, the player is not released and the failure
     * is returned.
     */
    override fun releaseAudio(): Result<Unit> {
        return runCatching {
            audioRecorderManager.release()
            audioPlayerManager.release()
        }
    }

    /**
     * Read on every tick of countDownTimerFlow; pause sets it, while resume, cancel and the actual
     * start of recording clear it.
     */
    internal var pauseAudioRecordingTimer = false

    override suspend fun pauseAudioRecording(): Result<Unit> {
        return runCatching {
            audioRecorderManager.pauseRecording()
            // Set after the recorder has paused, so the countdown stops only if pausing did not
            // throw.
            pauseAudioRecordingTimer = true
        }
    }

    override suspend fun resumeAudioRecording(): Result<Unit> {
        return runCatching {
            audioRecorderManager.resumeRecording()
            pauseAudioRecordingTimer = false
        }
    }

    /**
     * Stops the recorder, resets the timer flag, ends the recorder coroutines, then deletes the
     * temporary file unless one side already uses it.
     */
    override suspend fun cancelAudioRecording(): Result<Unit> {
        return runCatching {
            audioRecorderManager.stopRecording()
            pauseAudioRecordingTimer = false
            recorderParentJob.cancelChildren()
            // deleteUnsavedAudioRecord catches its own failures, so cancelAudioRecording still
            // returns success if the delete fails.
            deleteUnsavedAudioRecord()
        }
    }

    private fun deleteUnsavedAudioRecord(): Result<Unit> {
        return runCatching {
            val audioModel = audioRecordMediaModel
            val cardData = mutableCardDataFlow.value
            if (audioModel != null && cardData != null) {
                // An id already in either side's audio ids belongs to the card, and its file is
                // kept.
                val isUsedAudio = audioModel.mediaId in answerAudioIds ||
                        audioModel.mediaId in questionAudioIds
                if (!isUsedAudio) {
                    mediaDataManager.deleteMedia(audioModel.mediaPath)
                    // The temporary model is cleared only when its file has been deleted.
                    audioRecordMediaModel = null
                }
            }
        }
    }

    /**
     * Copies a dictionary translation into both sides, swapping question and answer when the
     * translation's languages are inverted compared with the subject.
     */
    override suspend fun updateFromDictionary(translation: DictionaryTranslationWordInfoModel): Result<Unit> {
        return runCatching {
            val cardModel = mutableCardDataFlow.value
            if (cardModel != null) {
                val subjectLanguages = subjectDataManager.getSubjectLanguages(cardModel.subjectId)
                val primaryLang = subjectLanguages.primaryLang
                val secondaryLang = subjectLanguages.secondaryLang

                if (primaryLang != null && secondaryLang != null) {
                    val areCardLanguagesInverted = dictionaryLanguagesDataManager.areCardLanguagesInverted(
                        subjectPrimaryLanguageIso = primaryLang,
                        subjectSecondaryLanguageIso = secondaryLang,
                        questionLanguageIso = translation.questionLanguageIso,
                        answerLanguageIso = translation.answerLanguageIso
                    )
                    // Example: if the translation's question is in the subject's secondary
                    // language and that counts as inverted, its answer becomes the card's question
                    // text.
                    val questionText =
                        if (areCardLanguagesInverted) translation.answer else translation.question
                    val answerText =
                        if (areCardLanguagesInverted) translation.question else translation.answer
                    // Writes the model directly instead of going through updateCardPart, so
                    // isModified keeps its current value and nothing happens when no card is
                    // loaded.
                    mutableCardDataFlow.value = cardModel.copy(
                        question = cardModel.question.copy(
                            text = questionText,
                            hasContent = hasCardContent(questionText, cardModel.question.images, cardModel.question.audios)
                        ),
                        answer = cardModel.answer.copy(
                            text = answerText,
                            hasContent = hasCardContent(answerText, cardModel.answer.images, cardModel.answer.audios)
                        ),
                    )
                }
            }
        }
    }

    override fun getDictionaryDataBundle(hasPremiumAccount: Boolean): Result<DataBundle> =
        runCatching {
            // The premium check comes first, so an account without premium gets the upgrade
            // message even when no card is loaded.
            if (!hasPremiumAccount) {
                return@runCatching MessageInfoDataBundle(
                    MessageInfo(
                        title = TextRes.PlusNeededMessageTitle,
                        subtitle = TextRes.PlusNeededMessageSubtitle,
                        ico = ImageRes.IcoPlus,
                        type = MessageInfo.Type.NEED_PLUS
                    )
                )
            }

            // With premium but no card loaded, the result is a failure.
            val cardData = mutableCardDataFlow.value
                ?: error("Card data not loaded")

            // A card whose language pair the dictionary does not support gets an informational
            // message instead of the dictionary bundle.
            if (!cardData.supportsDictionary) {
                MessageInfoDataBundle(
                    MessageInfo(
                        title = null,
                        subtitle = TextRes.InputEditCardDictionaryLangNotSuportedMsgSubtitle,
                        ico = ImageRes.IcoAlert,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            } else {
                // The question is escaped before lookup, as in loadWordSuggestions, and the
                // languages come from the sides that loadCardData set from the dictionary model.
                DictionaryDataBundle(
                    question = cardManager.escapeHtml(cardData.question.text),
                    sourceLanguageIso = cardData.question.languageIso,
                    targetLanguageIso = cardData.answer.languageIso,
                    isSelectWordWithResult = true
                )
            }
        }

    /**
     * A side has content if it holds any image or audio, or if cardManager.getPlainCardText
     * returns non-blank text for it; whitespace-only text alone counts as empty.
     */
    private fun hasCardContent(
        text: String,
        images: List<ImageResType>,
        audios: List<InputCardAudioModel>
    ): Boolean = images.isNotEmpty() ||
            audios.isNotEmpty() ||
            cardManager.getPlainCardText(text).isNotBlank()

    /**
     * The key sets are copied into new mutable lists so that later add and remove calls can change
     * them.
     */
    private fun storeQuestionMediaIds(imageIds: Collection<String>, audioIds: Collection<String>) {
        questionImageIds = imageIds.toMutableList()
        questionAudioIds = audioIds.toMutableList()
    }

    private fun storeAnswerMediaIds(imageIds: Collection<String>, audioIds: Collection<String>) {
        answerImageIds = imageIds.toMutableList()
        answerAudioIds = audioIds.toMutableList()
    }


    /**
     * Turns the loaded card data into the model and resets all four id lists, so ids left from an
     * earlier card do not carry over.
     */
    private fun handleCardData(
        cardData: InputCardInfoDto,
        questionLanguageIso: String,
        answerLanguageIso: String,
        supportsDictionary: Boolean,
        isModified: Boolean
    ): InputCardModel {
        // The maps come from associateWith and keep insertion order, so the key and value lists
        // taken below line up index by index.
        val (questionImagesMap, questionAudiosMap) = getCardMedia(
            subjectId = cardData.subjectId,
            cardId = cardData.id,
            cardData = cardData.question,
            isQuestion = true,
        )
        // Ids repeated within one side's text collapse to a single map key, so each media item
        // appears once.
        storeQuestionMediaIds(questionImagesMap.keys, questionAudiosMap.keys)

        val questionImageItems: List<ImageResType> = questionImagesMap.values.toList()
        val questionAudioItems: List<InputCardAudioModel> = questionAudiosMap.values.toList()

        val (answerImagesMap, answerAudiosMap) = getCardMedia(
            subjectId = cardData.subjectId,
            cardId = cardData.id,
            cardData = cardData.answer,
            isQuestion = false,
        )
        storeAnswerMediaIds(answerImagesMap.keys, answerAudiosMap.keys)

        val answerImageItems: List<ImageResType> = answerImagesMap.values.toList()
        val answerAudioItems: List<InputCardAudioModel> = answerAudiosMap.values.toList()

        return inputCardModelMapper.toModel(
            dataModel = cardData,
            questionLanguageIso = questionLanguageIso,
            answerLanguageIso = answerLanguageIso,
            supportsDictionary = supportsDictionary,
            questionImages = questionImageItems,
            questionAudios = questionAudioItems,
            answerImages = answerImageItems,
            answerAudios = answerAudioItems,
            isModified = isModified
        )
    }

    /**
     * Images always resolve to a local path in the card's media folder, with no remote fallback.
     */
    private fun getCardImagesMap(
        subjectId: String,
        cardId: String,
        input: String
    ): Map<String, ImageResType> = cardManager
        .getMediaIds(input = input, mediaType = MediaType.IMAGE)
        .associateWith { mediaId ->
            val imagePath = mediaDataManager.getCardMediaPath(subjectId, cardId, mediaId, false)
            ImageRes.Raw(imagePath)
        }

    /**
     * Each audio id maps to a clip flagged for its side, so playAudio can later find which side to
     * update.
     */
    private fun getCardAudiosMap(
        subjectId: String,
        cardId: String,
        input: String,
        isQuestion: Boolean
    ): Map<String, InputCardAudioModel> = cardManager
        .getMediaIds(input = input, mediaType = MediaType.AUDIO)
        .associateWith { mediaId ->
            val audioPath = mediaDataManager.getCardMediaPathOrNull(subjectId, cardId, mediaId, true)
                ?: cardRemoteDataManager.getCardAudioUrl(mediaId)
            cardAudioModelMapper.toModel(audioPath, isQuestion)
        }

    /**
     * Both maps are read from the same side text, so that side's image and audio ids come from one
     * source.
     */
    private fun getCardMedia(
        subjectId: String,
        cardId: String,
        cardData: String,
        isQuestion: Boolean,
    ): Pair<Map<String, ImageResType>, Map<String, InputCardAudioModel>> {
        val imagesMap = getCardImagesMap(
            subjectId = subjectId,
            cardId = cardId,
            input = cardData
        )

        val audiosMap = getCardAudiosMap(
            subjectId = subjectId,
            cardId = cardId,
            input = cardData,
            isQuestion = isQuestion
        )

        return imagesMap to audiosMap
    }

    /**
     * Returns the live field list, not a copy, so callers that add or remove change the stored ids
     * directly.
     */
    private fun getCardPartImageIds(cardEditInputMode: CardEditInputMode) =
        when (cardEditInputMode) {
            CardEditInputMode.QUESTION -> questionImageIds
            CardEditInputMode.ANSWER -> answerImageIds
        }

    /**
     * Like getCardPartImageIds, this returns the live list for the side.
     */
    private fun getCardPartAudioIdsMutableList(cardEditInputMode: CardEditInputMode) =
        when (cardEditInputMode) {
            CardEditInputMode.QUESTION -> questionAudioIds
            CardEditInputMode.ANSWER -> answerAudioIds
        }

    /**
     * The central write path for side edits: applies transform to the chosen side and leaves the
     * state unchanged when no card is loaded.
     */
    private fun updateCardPart(
        cardEditInputMode: CardEditInputMode,
        transform: (InputCardPartModel) -> InputCardPartModel
    ) {
        // update applies the change atomically against the current value, so two edits on the same
        // flow do not overwrite each other.
        mutableCardDataFlow.update {
            when (cardEditInputMode) {
                CardEditInputMode.QUESTION -> it?.let { cardModel ->
                    val questionModel = transform.invoke(cardModel.question)
                    cardModel.copy(
                        isModified = cardModel.question != questionModel || cardModel.isModified,
                        question = questionModel
                    )
                }

                CardEditInputMode.ANSWER -> it?.let { cardModel ->
                    val answerModel = transform.invoke(cardModel.answer)
                    cardModel.copy(
                        isModified = cardModel.answer != answerModel || cardModel.isModified,
                        answer = answerModel
                    )
                }
            }
        }
    }

    /**
     * Deletes each media file collected while editing unless the stored card still references it
     * or cardDataManager reports it in use in the subject.
     */
    private fun deleteTempMediaFiles(
        subjectId: String,
        cardId: String,
        existingCardQuestionAnswer: CardQuestionAnswerInfo?
    ) {
        val audioIds = questionAudioIds + answerAudioIds
        val imageIds = questionImageIds + answerImageIds

        // For a card that was never saved this list stays empty, and only the isMediaIdInUse check
        // can keep a file.
        val mediaIdsInUse = mutableListOf<String>().apply {
            existingCardQuestionAnswer?.let {
                addAll(cardManager.getMediaIds(input = it.question, mediaType = MediaType.IMAGE))
                addAll(cardManager.getMediaIds(input = it.answer, mediaType = MediaType.IMAGE))
                addAll(cardManager.getMediaIds(input = it.question, mediaType = MediaType.AUDIO))
                addAll(cardManager.getMediaIds(input = it.answer, mediaType = MediaType.AUDIO))
            }
        }

        (audioIds + imageIds).forEach { mediaId ->
            if (mediaId !in mediaIdsInUse && !cardDataManager.isMediaIdInUse(subjectId, mediaId)) {
                // isAudioFile follows from whether the id came from an audio list, which selects
                // the audio or the image location.
                mediaDataManager.deleteMedia(
                    subjectId = subjectId,
                    cardId = cardId,
                    mediaId = mediaId,
                    isAudioFile = mediaId in audioIds
                )
            }
        }
    }

    /**
     * The given languages are normalized on every call.
     */
    private fun getNormalizedDictionary(
        sourceLanguageIso: String,
        targetLanguageIso: String
    ): Pair<String, String> {
        // The normalized pair is computed again on each call and is not cached.
        val dictionaryLanguages = dictionaryLanguagesDataManager.normalizeDictionaryLanguages(
                sourceLanguageIsoCode = sourceLanguageIso,
                targetLanguageIsoCode = targetLanguageIso
            )

        return dictionaryLanguages.sourceLanguage.isoCode to dictionaryLanguages.targetLanguage.isoCode
    }

    private fun emitWordSuggestions(suggestions: List<HtmlSource>) {
        // Replaces the whole list, and collectors of getWordSuggestionsFlow receive it at once.
        mutableWordSuggestionsFlow.value = suggestions
    }

    /**
     * Emits the remaining time once per period, starting with the full duration.
     */
    private fun countDownTimerFlow(
        period: Long = 1000L,
        duration: Long,
        initialDelay: Long = 0L
    ): Flow<Long> = flow {
        delay(initialDelay)
        var remainingDuration = duration
        // With a duration of 60000 and a period of 1000, the flow emits 60000, 59000 and so on
        // down to 0, then ends, after 60 unpaused ticks.
        while (remainingDuration >= 0L) {
            emit(remainingDuration)
            delay(period)
            // The countdown does not advance while the recording is paused
            if (!pauseAudioRecordingTimer) {
                remainingDuration -= period
            }
        }
    }

    private fun getTimeoutMessageFlow(): Flow<MessageInfo> =
        countDownTimerFlow(duration = MAX_AUDIO_RECORD_DURATION)
            .filter { remainingDuration -> remainingDuration <= 0L }
            .map {
                MessageInfo(
                    title = null,
                    subtitle = TextRes.InputRecordAudioMaxDurationReachedMsgSubtitle,
                    ico = ImageRes.IcoAlert,
                    type = MessageInfo.Type.DEFAULT
                )
            }

    companion object {
        /**
         * Given in milliseconds like the timer's period, so recordings are limited to 60 seconds
         * of unpaused time.
         */
        private const val MAX_AUDIO_RECORD_DURATION = 60000L
    }

    /**
     * Returns the saved question and answer as text from cardManager.getPlainCardText, ignoring
     * edits that are only in memory.
     */
    override suspend fun loadCardQuestionAnswer(): Result<Pair<String, String>> = runCatching {
        val cardData = checkNotNull(mutableCardDataFlow.value) { "No card loaded" }
        // Fails for a card that has never been stored, as well as when no card is loaded.
        val stored = checkNotNull(cardDataManager.getCardQuestionAnswer(cardData.cardId)) {
            "Card ${cardData.cardId} is not stored"
        }
        cardManager.getPlainCardText(stored.question) to cardManager.getPlainCardText(stored.answer)
    }

    override suspend fun filterWordSuggestions(word: String?): Result<Unit> = runCatching {
        // A null word counts as empty, so every cached suggestion is shown.
        filterSuggestionsByWord(word.orEmpty())
    }
}
