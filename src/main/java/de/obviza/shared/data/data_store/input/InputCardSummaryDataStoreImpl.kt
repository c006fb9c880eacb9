/*
 * Keeps the state of one card on an input summary screen in a state flow and offers the operations
 * the screen needs: load, change unit or notes, save, play audio, clean up media and build
 * navigation or message bundles. loadCardData must run first. It resolves the card languages,
 * fetches the card, pulls the image and audio ids out of the question and answer text, stores
 * those ids in four sets and emits the mapped model. Every later call reads cardDataFlow.value and
 * fails when nothing is loaded. The id sets are fed back into generateCardText when the card is
 * edited or saved. They are also compared with the stored card to decide which media files to
 * delete after a save or when the input is abandoned.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.data.CardEntity
import de.obviza.data.CardQuestionAnswerInfo
import de.obviza.data.InputCardSummaryInfo
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.exception.mapper.validation.InputAnnotationValidationMapper
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.data.mapper.input.InputCardAudioModelMapper
import de.obviza.shared.data.mapper.input.InputCardSummaryModelMapper
import de.obviza.shared.data.util.validator.AnnotationValidator
import de.obviza.shared.domain.data_store.input.InputCardSummaryDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.NavigateBackDataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.MediaType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardSummaryModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryMoreOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

/**
 * Nearly every public operation wraps its work in runCatching, so a missing card state or a
 * failing manager reaches the caller as a failed Result rather than a thrown exception; playAudio
 * is the exception for coroutine cancellation.
 */
internal class InputCardSummaryDataStoreImpl(
    private val cardDataManager: CardDataManager,
    private val cardManager: CardManager,
    private val cardRemoteDataManager: CardRemoteDataManager,
    private val inputCardSummaryModelMapper: InputCardSummaryModelMapper,
    private val inputCardAudioModelMapper: InputCardAudioModelMapper,
    private val activationStatusDataManager: CardActivationStatusDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val dateManager: DateTimeManager,
    private val mediaDataManager: MediaDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val subjectDataManager: SubjectDataManager,
    private val audioPlayerManager: AudioPlayerManager,
    private val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val inputAnnotationValidationMapper: InputAnnotationValidationMapper,
    private val annotationValidator: AnnotationValidator,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : InputCardSummaryDataStore {

    /**
     * Null until loadCardData succeeds. Every change builds a new model with copy and assigns it
     * here, so collectors always receive whole snapshots.
     */
    private val cardDataFlow: MutableStateFlow<InputCardSummaryModel?> = MutableStateFlow(null)

    /**
     * The four id sets are replaced with new sets on every load by handleCardData. They hold the
     * media ids found in the card text at load time, and edit, save and media cleanup all read
     * them.
     */
    private var questionImageIds: MutableSet<String> = mutableSetOf()
    private var questionAudioIds: MutableSet<String> = mutableSetOf()
    private var answerImageIds: MutableSet<String> = mutableSetOf()
    private var answerAudioIds: MutableSet<String> = mutableSetOf()

    /**
     * Loads a card, or the draft built from the given texts, into cardDataFlow. The subject
     * languages decide whether question and answer must be swapped before the card is fetched.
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
        // Failures from the user id lookup, the subject lookups or a null card all end up as
        // Result.failure.
        return runCatching {
            val userId = appSettingsManager.requireCurrentUserId()
            // Without a subject id there are no subject languages, so the else branch below uses
            // the passed language codes unchanged.
            val subjectLanguages = subjectId?.let { subjectDataManager.getSubjectLanguages(it) }
            val currentPrimaryLanguageIso: String? = subjectLanguages?.primaryLang
            val currentSecondaryLanguageIso: String? = subjectLanguages?.secondaryLang
            val ownerId = if (subjectId != null) subjectDataManager.getSubjectOwnerId(subjectId) else emptyString()

            val areLanguagesInverted: Boolean
            val shownLanguages: DictionaryLanguagesModel

            // The inversion check needs both subject languages; if either is missing, the card is
            // shown with its own question and answer languages and is never inverted.
            if (currentPrimaryLanguageIso != null && currentSecondaryLanguageIso != null) {
                areLanguagesInverted = dictionaryLanguagesDataManager.areCardLanguagesInverted(
                    subjectPrimaryLanguageIso = currentPrimaryLanguageIso,
                    subjectSecondaryLanguageIso = currentSecondaryLanguageIso,
                    questionLanguageIso = questionLanguageIso,
                    answerLanguageIso = answerLanguageIso
                )

                // When inverted, the source becomes the answer language and the target the
                // question language. Example: question "en" and answer "de" with inversion give
                // source "de" and target "en".
                shownLanguages = if (areLanguagesInverted) {
                    DictionaryLanguagesModel(
                        sourceLanguage = SupportedLanguage.fromIsoCode(answerLanguageIso),
                        targetLanguage = SupportedLanguage.fromIsoCode(questionLanguageIso)
                    )
                } else {
                    // When not inverted, the subject's primary and secondary languages are shown,
                    // whatever question and answer codes were passed in.
                    DictionaryLanguagesModel(
                        sourceLanguage = SupportedLanguage.fromIsoCode(currentPrimaryLanguageIso),
                        targetLanguage = SupportedLanguage.fromIsoCode(currentSecondaryLanguageIso)
                    )
                }
            } else {
                areLanguagesInverted = false
                shownLanguages = DictionaryLanguagesModel(
                    sourceLanguage = SupportedLanguage.fromIsoCode(questionLanguageIso),
                    targetLanguage = SupportedLanguage.fromIsoCode(answerLanguageIso)
                )
            }

            // The texts are swapped under the same condition as the languages, so each text stays
            // paired with its language. Both getInputCardSummaryData and handleCardData may return
            // null.
            val cardSummaryModel = cardDataManager.getInputCardSummaryData(
                subjectId = subjectId,
                unitId = unitId,
                cardId = cardId,
                question = if (areLanguagesInverted) answer else question,
                answer = if (areLanguagesInverted) question else answer,
                questionLanguageIso = shownLanguages.sourceLanguage.isoCode,
                answerLanguageIso = shownLanguages.targetLanguage.isoCode,
                userId = userId,
                questionNote = questionNote,
                answerNote = answerNote,
                subjectOwnerId = ownerId
            )?.let { cardData ->
                handleCardData(
                    cardData = cardData,
                    userId = userId,
                    isModified = isModified
                )
            }
            // A null from either the fetch or the mapper ends here as an IllegalStateException
            // with "Cannot load card", and nothing is emitted.
            checkNotNull(cardSummaryModel) { "Cannot load card" }
            emitData(cardSummaryModel)
        }
    }

    /**
     * Nulls are filtered out, so a collector sees nothing until the first successful load. After
     * that it receives the latest model.
     */
    override fun collectCardData(): Flow<InputCardSummaryModel> {
        return cardDataFlow.filterNotNull()
    }

    /**
     * Builds the bundle for opening the card editor, or an info message when the card is not
     * self-created content.
     */
    override suspend fun getEditCardDataBundle(
        isQuestion: Boolean,
        cardInputTypeMode: CardInputTypeMode
    ): Result<DataBundle> {
        return runCatching {
            // Called before loadCardData, this throws IllegalStateException, which runCatching
            // returns as a failure.
            checkNotNull(cardDataFlow.value) { "Card data is not loaded" }
                .run {
                    if (isSelfCreatedContent) {
                        // The card text is rebuilt from the displayed text plus the media ids
                        // stored at load, so the editor gets back the media that were attached.
                        val questionCardText = cardManager.generateCardText(
                            text = questionText.toString(),
                            imageIds = questionImageIds,
                            audioIds = questionAudioIds
                        )
                        val answerCardText = cardManager.generateCardText(
                            text = answerText.toString(),
                            imageIds = answerImageIds,
                            audioIds = answerAudioIds
                        )

                        InputEditCardDataBundle(
                            subjectId = subjectId,
                            unitId = unitId,
                            cardId = cardId,
                            question = questionCardText,
                            answer = answerCardText,
                            questionLanguageIso = questionLanguageIso,
                            answerLanguageIso = answerLanguageIso,
                            questionNote = questionNote,
                            answerNote = answerNote,
                            cardEditInputMode = if (isQuestion) CardEditInputMode.QUESTION
                            else CardEditInputMode.ANSWER,
                            cardInputTypeMode = cardInputTypeMode,
                            isModified = isModified
                        )
                    } else {
                        MessageInfoDataBundle(
                            message = MessageInfo(
                                title = TextRes.InputCardSummaryCardEditingNotPossibleMsgTitle,
                                subtitle = TextRes.InputCardSummaryCardEditingNotPossibleMsgSubtitle,
                                ico = ImageRes.IcoInfo,
                                type = MessageInfo.Type.DEFAULT
                            )
                        )
                    }
                }
        }
    }

    /**
     * Moves the card to another unit. isModified is sticky: once true it stays true. Example: unit
     * "a" with changeUnit("a") keeps the flag, and changeUnit("b") sets it. A null unitId keeps
     * the current unit id. When no card is loaded, update keeps null and the call still succeeds.
     */
    override suspend fun changeUnit(unitId: String?): Result<Unit> {
        return runCatching {
            cardDataFlow.update { card ->
                card?.copy(
                    unitId = unitId ?: card.unitId,
                    isModified = card.unitId != unitId || card.isModified
                )
            }
        }
    }

    /**
     * Sets or clears (null) one note. The modified flag follows the same sticky rule as
     * changeUnit. Example: questionNote "x" with setNote(true, "x") leaves isModified as it was.
     */
    override suspend fun setNote(isQuestion: Boolean, note: String?): Result<Unit> {
        return runCatching {
            cardDataFlow.update { card ->
                if (isQuestion) {
                    card?.copy(
                        isModified = card.questionNote != note || card.isModified,
                        questionNote = note,
                    )
                } else {
                    card?.copy(
                        isModified = card.answerNote != note || card.isModified,
                        answerNote = note,
                    )
                }
            }
        }
    }

    /**
     * Persists the loaded card. The steps are: annotation validation, rebuilding the card text,
     * new question-answer ids per learning direction, updated activation statuses and learning
     * progress, a duplicate check, and one saveCard call. Media sync and the deletion of dropped
     * media run only after that call succeeds.
     */
    override suspend fun saveCard(): Result<MessageInfo> {
        return runCatching {
            checkNotNull(cardDataFlow.value) { "Card does not exist" }
                .run {
                    // Runs before any database access, so invalid notes fail the call without
                    // writing anything. The thrown error is then passed to the mapper at the end.
                    validateAnnotation(this)

                    val userId = appSettingsManager.requireCurrentUserId()
                    val nowDateTime = dateManager.currentTimeInMillis()
                    // The stored question and answer are read before saving. After the save they
                    // provide the media ids the card had before this edit.
                    val existingCardQuestionAnswer = cardDataManager.getCardQuestionAnswer(cardId)

                    val questionCardText = cardManager.generateCardText(
                        text = questionText.toString(),
                        imageIds = questionImageIds,
                        audioIds = questionAudioIds
                    )
                    val answerCardText = cardManager.generateCardText(
                        text = answerText.toString(),
                        imageIds = answerImageIds,
                        audioIds = answerAudioIds
                    )

                    // One id per direction, NORMAL and OPPOSITE, both derived from the final
                    // question and answer text. Changing the text therefore changes the ids.
                    val questionAnswerIds = listOf(
                        LearningDirection.NORMAL,
                        LearningDirection.OPPOSITE
                    ).associateWith { learningDirection ->
                        cardManager.generateQuestionAnswerId(
                            question = questionCardText,
                            answer = answerCardText,
                            learningDirection = learningDirection
                        )
                    }

                    val storedCardActivationStatuses = activationStatusDataManager.getAllCardActivationStatuses(
                        cardId = cardId,
                        subjectId = subjectId,
                        question = questionCardText,
                        answer = answerCardText,
                        ownerId = userId,
                        subjectOwnerId = subjectOwnerId,
                        cardOwnerId = userId
                    )
                    // Each stored status gets the new id for its direction as both id and
                    // questionAnswerId. getValue throws for any direction that is not NORMAL or
                    // OPPOSITE.
                    val cardActivationStatuses = storedCardActivationStatuses.map { (learningDirection, cardActivationStatus) ->
                        val questionAnswerId = questionAnswerIds.getValue(learningDirection)
                        learningDirection to cardActivationStatus.copy(
                            questionAnswerId = questionAnswerId,
                            id = questionAnswerId,
                            modifiedOn = nowDateTime
                        )
                    }.toMap()

                    // Learning progress is requested with both the status's old question-answer id
                    // and the new one for the same direction.
                    val learningProgressEntities = storedCardActivationStatuses.map { (learningDirection, activationStatusEntity) ->
                        val learningProgress = learningProgressDataManager.getLearningProgressForCardEdit(
                            questionAnswerId = activationStatusEntity.questionAnswerId,
                            newQuestionAnswerId = questionAnswerIds.getValue(learningDirection),
                            currentTime = nowDateTime,
                            ownerId = userId
                        )
                        learningDirection to learningProgress
                    }.toMap()

                    // The card itself carries the NORMAL direction's id. Without a stored NORMAL
                    // status the save fails with "questionAnswerId can not be null".
                    val learningDirection = LearningDirection.NORMAL
                    val questionAnswerId = learningProgressEntities[learningDirection]?.questionAnswerId
                        ?: error("questionAnswerId can not be null")

                    // Runs after the new id is known and before anything is written, so a
                    // duplicate stops the save entirely.
                    validateIsDuplicateCard(cardId = cardId, questionAnswerId = questionAnswerId, unitId = unitId)

                    val cardQuestionPlainText = cardManager.getPlainCardText(questionCardText)
                    val cardAnswerPlainText = cardManager.getPlainCardText(answerCardText)

                    // The card keeps the model's ownerId, while the annotation below and the
                    // activation lookup use the current user id.
                    val cardEntity = cardDataManager.generateCard(
                        cardId = cardId,
                        subjectId = subjectId,
                        unitId = unitId,
                        questionAnswerId = questionAnswerId,
                        question = questionCardText,
                        answer = answerCardText,
                        ownerId = ownerId,
                        plainAnswer = cardAnswerPlainText,
                        plainQuestion = cardQuestionPlainText,
                        modificationDate = nowDateTime
                    )

                    val cardAnnotationEntity = cardAnnotationDataManager.generateCardAnnotation(
                        cardId = cardId,
                        subjectId = subjectId,
                        questionAnnotation = questionNote,
                        answerAnnotation = answerNote,
                        modificationDate = nowDateTime,
                        ownerId = userId
                    )

                    // onSuccess runs media sync and deletion inline. If either of them throws, the
                    // whole call fails even though the card is already written. getOrThrow sends a
                    // failed save to the outer runCatching.
                    cardDataManager.saveCard(
                        card = cardEntity,
                        cardAnnotation = cardAnnotationEntity,
                        updatedActivationStatuses = cardActivationStatuses.values,
                        updatedLearningProgresses = learningProgressEntities.values,
                        modificationDate = nowDateTime
                    ).onSuccess {
                        saveMediaSyncJob(cardEntity)
                        deleteRemovedMediaFiles(this, existingCardQuestionAnswer)
                    }.getOrThrow()

                    // Success message shown for one second.
                    MessageInfo(
                        title = TextRes.InputCardSummaryCardSavedMsgTitle,
                        subtitle = null,
                        ico = ImageRes.IcoThumbUp,
                        type = MessageInfo.Type.SUCCESS,
                        displayTimeSeconds = 1
                    )
                }
        }.let { result ->
            // Failures are handed to the annotation validation mapper
            if (result.isSuccess) {
                result
            } else {
                try {
                    // A failed Result always holds an exception, so requireNotNull cannot throw
                    // here. The mapper decides the returned Result, and an exception it throws
                    // becomes the failure instead.
                    inputAnnotationValidationMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            }
        }
    }

    /**
     * Checks the texts and both notes together and throws when they break the validator's rules;
     * saveCard calls it before any write.
     */
    private fun validateAnnotation(inputCard: InputCardSummaryModel) {
        annotationValidator.checkOrThrow(
            question = inputCard.questionText.toString(),
            answer = inputCard.answerText.toString(),
            questionAnnotation = inputCard.questionNote,
            answerAnnotation = inputCard.answerNote,
        )
    }

    /**
     * Takes the media ids from the saved entity's text, not from the stored id sets, and queues a
     * sync job keyed by subject, card id and the card's modification time.
     */
    private suspend fun saveMediaSyncJob(card: CardEntity) {
        val answerImages = cardManager.getCardQuestionAnswerImages(
            card.answer,
            card.question,
        )

        val answerAudios = cardManager.getCardQuestionAnswerAudios(
            card.question,
            card.answer,
        )

        mediaDataManager.generateSyncJobForCardMediaPutUpdate(
            imageMediaIds = answerImages,
            audioMediaIds = answerAudios,
            subjectId = card.subjectId,
            cardId = card.id,
            modifiedOn = card.modifiedOn,
        )
    }

    /**
     * Throws when another card in the same unit already has this question-answer id. Examples: ids
     * [] or ["c1"] with cardId "c1" pass, ["c2"] throws, and ["c1","c2"] passes because the list
     * contains the edited card.
     */
    private fun validateIsDuplicateCard(cardId: String, questionAnswerId: String, unitId: String) {
        val cardIdsForQuestionAnswerId = cardDataManager.getCardIdsByQuestionAnswerId(questionAnswerId, unitId = unitId)

        val shouldThrowDuplicateCardException = cardIdsForQuestionAnswerId.run {
            isNotEmpty() && !contains(cardId)
        }

        if (shouldThrowDuplicateCardException) {
            throw MessageInfoException(
                MessageInfo(
                    title = TextRes.InputCardSummaryCardDuplicateErrorMsgTitle,
                    subtitle = TextRes.InputCardSummaryCardDuplicateErrorMsgSubtitle,
                    ico = ImageRes.IcoAlert,
                    type = MessageInfo.Type.ERROR,
                    displayTimeSeconds = 1
                )
            )
        }
    }

    /**
     * Handles the question side and then the answer side. For each side it extracts media,
     * replaces the stored id sets, and passes only the resolved media values to the mapper, which
     * may return null.
     */
    private fun handleCardData(
        cardData: InputCardSummaryInfo,
        userId: String,
        isModified: Boolean
    ): InputCardSummaryModel? {
        val (questionImages, questionAudios) = getCardMedia(
            subjectId = cardData.subjectId,
            cardId = cardData.id,
            input = cardData.question,
            isQuestion = true
        )
        storeQuestionMediaIds(
            imageIds = questionImages.keys,
            audioIds = questionAudios.keys
        )
        // Both maps come from mapNotNull/toMap or associateWith, which keep insertion order, so
        // the lists follow the order in which getMediaIds returned the ids.
        val cardQuestionImages = questionImages.values.toList()
        val cardQuestionAudios = questionAudios.values.toList()

        val (answerImages, answerAudios) = getCardMedia(
            subjectId = cardData.subjectId,
            cardId = cardData.id,
            input = cardData.answer,
            isQuestion = false
        )
        storeAnswerMediaIds(
            imageIds = answerImages.keys,
            audioIds = answerAudios.keys
        )
        val cardAnswerImages = answerImages.values.toList()
        val cardAnswerAudios = answerAudios.values.toList()

        return inputCardSummaryModelMapper.toModel(
            dataModel = cardData,
            userId = userId,
            isModified = isModified,
            questionImages = cardQuestionImages,
            questionAudios = cardQuestionAudios,
            answerImages = cardAnswerImages,
            answerAudios = cardAnswerAudios
        )
    }

    /**
     * Maps each image id found in the text to its local file. An image without a local path is
     * dropped. Its id is then also missing from the stored image ids used to rebuild card text and
     * to find removed media. A repeated id keeps one entry.
     */
    private fun getCardImagesMap(
        subjectId: String,
        cardId: String,
        input: String
    ): Map<String, ImageResType> {
        val cardImages = cardManager.getMediaIds(
            input = input,
            mediaType = MediaType.IMAGE
        ).mapNotNull { mediaId ->
            mediaDataManager.getCardMediaPathOrNull(
                subjectId = subjectId,
                cardId = cardId,
                mediaId = mediaId,
                isAudioFile = false,
            )?.let { path ->
                mediaId to ImageRes.Raw(key = path)
            }
        }.toMap()
        return cardImages
    }

    /**
     * Every audio id is kept: the local file is used when present, otherwise the remote audio URL.
     * isQuestion is stored in each model so playAudio can find the right list.
     */
    private fun getCardAudiosMap(
        subjectId: String,
        cardId: String,
        input: String,
        isQuestion: Boolean
    ): Map<String, InputCardAudioModel> {
        val cardAudios = cardManager.getMediaIds(
            input = input,
            mediaType = MediaType.AUDIO
        ).associateWith { mediaId ->
            val audioSource = mediaDataManager.getCardMediaPathOrNull(
                subjectId = subjectId,
                cardId = cardId,
                mediaId = mediaId,
                isAudioFile = true,
            ) ?: cardRemoteDataManager.getCardAudioUrl(
                audioId = mediaId,
            )
            inputCardAudioModelMapper.toModel(
                audioSource = audioSource,
                isQuestion = isQuestion
            )
        }
        return cardAudios
    }

    /**
     * Returns the images and audios of one text, each keyed by media id.
     */
    private fun getCardMedia(
        subjectId: String,
        cardId: String,
        input: String,
        isQuestion: Boolean
    ): Pair<Map<String, ImageResType>, Map<String, InputCardAudioModel>> {
        val images = getCardImagesMap(
            subjectId = subjectId,
            cardId = cardId,
            input = input
        )
        val audios = getCardAudiosMap(
            subjectId = subjectId,
            cardId = cardId,
            input = input,
            isQuestion = isQuestion
        )
        return images to audios
    }

    /**
     * toMutableSet copies the keys, so the sets do not depend on the maps they came from, and ids
     * from an earlier load are discarded.
     */
    private fun storeQuestionMediaIds(imageIds: Collection<String>, audioIds: Collection<String>) {
        questionImageIds = imageIds.toMutableSet()
        questionAudioIds = audioIds.toMutableSet()
    }

    private fun storeAnswerMediaIds(imageIds: Collection<String>, audioIds: Collection<String>) {
        answerImageIds = imageIds.toMutableSet()
        answerAudioIds = audioIds.toMutableSet()
    }

    /**
     * A state flow only notifies collectors when the new value differs from the current one, so
     * emitting an equal model causes no update.
     */
    private fun emitData(data: InputCardSummaryModel) {
        cardDataFlow.value = data
    }

    /**
     * A null argument, such as a card with nothing stored yet, gives an empty list. Question ids
     * come before answer ids, and duplicates are kept.
     */
    private fun getExistingAudioIds(existingCardQuestionAnswer: CardQuestionAnswerInfo?): List<String> {
        val existingAudioIds = mutableListOf<String>()

        existingCardQuestionAnswer?.let { cardInfo ->
            existingAudioIds += cardManager.getMediaIds(cardInfo.question, MediaType.AUDIO)
            existingAudioIds += cardManager.getMediaIds(cardInfo.answer, MediaType.AUDIO)
        }

        return existingAudioIds
    }

    private fun getExistingImageIds(existingCardQuestionAnswer: CardQuestionAnswerInfo?): List<String> {
        val existingImageIds = mutableListOf<String>()

        existingCardQuestionAnswer?.let { cardInfo ->
            existingImageIds += cardManager.getMediaIds(cardInfo.question, MediaType.IMAGE)
            existingImageIds += cardManager.getMediaIds(cardInfo.answer, MediaType.IMAGE)
        }

        return existingImageIds
    }

    /**
     * After a save, removes media that the stored card used but the current id sets no longer
     * contain, unless another card in the subject still uses it.
     */
    private fun deleteRemovedMediaFiles(
        cardSummaryModel: InputCardSummaryModel,
        existingCardQuestionAnswer: CardQuestionAnswerInfo?
    ) {
        val mediaIds = mutableListOf<String>().apply {
            addAll(questionImageIds)
            addAll(questionAudioIds)
            addAll(answerAudioIds)
            addAll(answerImageIds)
        }

        // Previous media IDs for the edited card, to be checked if they were modified during editing
        val existingAudioIds = getExistingAudioIds(existingCardQuestionAnswer)
        val existingImageIds = getExistingImageIds(existingCardQuestionAnswer)
        val existingMediaIds = existingAudioIds + existingImageIds

        // Example: the stored card had images a and b, and the sets now hold only a. If b is not
        // in use elsewhere, deleteMedia runs for b with the audio flag false, because b is not
        // among the old audio ids.
        for (mediaId in existingMediaIds) {
            if (!mediaIds.contains(mediaId) && !cardDataManager.isMediaIdInUse(cardSummaryModel.subjectId, mediaId)) {
                mediaDataManager.deleteMedia(
                    cardSummaryModel.subjectId,
                    cardSummaryModel.cardId,
                    mediaId,
                    existingAudioIds.contains(mediaId)
                )
            }
        }
    }

    /**
     * Synchronous cleanup for abandoning the input. With no card loaded it does nothing and
     * succeeds.
     */
    override fun deleteTempFiles(): Result<Unit> {
        return runCatching {
            val cardSummaryModel = cardDataFlow.value
            if (cardSummaryModel != null) {
                val existingCardQuestionAnswer = cardDataManager.getCardQuestionAnswer(cardSummaryModel.cardId)
                deleteTempMediaFiles(
                    cardSummaryModel.subjectId,
                    cardSummaryModel.cardId,
                    existingCardQuestionAnswer
                )
            }
        }
    }

    /**
     * Starts playback and then mirrors the player's playing state onto the matching audio entries.
     * It stays suspended in collect until that flow completes or the caller is cancelled.
     */
    override suspend fun playAudio(
        audio: InputCardAudioModel
    ): Result<Unit> {
        return runCatching {
            audioPlayerManager.play(audio.audioSource)

            val isCurrentAudioPlayingFlow = audioPlayerManager.isCurrentAudioPlayingFlow(audio.audioSource)

            // Entries are matched by audioSource, so every entry in the same list with that source
            // changes its isPlaying flag. When no card is loaded, updates are skipped.
            isCurrentAudioPlayingFlow.collect { isPlaying ->
                cardDataFlow.value?.let { summaryModel ->
                    val isQuestion = audio.isQuestion
                    val audios = if (isQuestion) summaryModel.questionAudios else summaryModel.answerAudios
                    val updatedAudios = audios.map { playedAudio: InputCardAudioModel ->
                        if (playedAudio.audioSource != audio.audioSource) {
                            playedAudio
                        } else {
                            playedAudio.copy(isPlaying = isPlaying)
                        }
                    }
                    val summaryModelUpdate = if (isQuestion) {
                        summaryModel.copy(questionAudios = updatedAudios)
                    } else {
                        summaryModel.copy(answerAudios = updatedAudios)
                    }
                    emitData(summaryModelUpdate)
                }
            }
        }.onFailure {
            // Cancellation is rethrown so the coroutine stops normally instead of the call
            // returning a failure.
            if (it is CancellationException) throw it
        }.recoverCatching {
            throw MessageInfoException(
                MessageInfo(
                    type = MessageInfo.Type.ERROR,
                    title = TextRes.PlayAudioNoInternetConnectionMessageTitle,
                    subtitle = TextRes.PlayAudioNoInternetConnectionMessageSubtitle,
                    ico = ImageRes.IcoAlert,
                )
            )
        }
    }

    override fun releaseAudio(): Result<Unit> {
        return runCatching {
            audioPlayerManager.release()
        }
    }

    /**
     * Sends the create-card analytics event for every mode first, then returns the bundle for the
     * next step. requireNotNull fails with IllegalArgumentException when nothing is loaded.
     */
    override suspend fun getNextCardDataBundle(
        cardInputTypeMode: CardInputTypeMode
    ): Result<DataBundle> {
        return runCatching {
            val cardSummaryModel = requireNotNull(cardDataFlow.value) { "Card data not loaded" }

            val eventScreen = when (cardInputTypeMode) {
                CardInputTypeMode.DICTIONARY_CARD_CREATION -> EventScreen.DICTIONARY
                CardInputTypeMode.CARD_SEQUENCE_CREATION -> EventScreen.INPUT
                CardInputTypeMode.CARD_EDITING -> EventScreen.LIBRARY
            }
            analyticsManager.sendEvent(amplitudeEventProvider
                .getCreateCardAEvent(
                    eventScreen = eventScreen,
                    isPublisherContent = subjectDataManager.isPublisherSubject(cardSummaryModel.subjectId)
                ))

            when (cardInputTypeMode) {
                // Dictionary mode opens the dictionary with the user's saved languages. The
                // default dictionary languages are used where the user has none.
                CardInputTypeMode.DICTIONARY_CARD_CREATION -> {
                    val defaultLanguages: DictionaryLanguagesModel =
                        dictionaryLanguagesDataManager.getDefaultDictionaryLanguages()

                    return@runCatching DictionaryDataBundle(
                        isSelectWordWithResult = false,
                        sourceLanguageIso = userSettingsManager.getUserDictionarySourceLanguage(
                            defaultLanguage = defaultLanguages.sourceLanguage.isoCode
                        ),
                        targetLanguageIso = userSettingsManager.getUserDictionaryTargetLanguage(
                            defaultLanguage = defaultLanguages.targetLanguage.isoCode
                        ),
                        question = null,
                    )
                }

                // Sequence mode starts a blank new card with the same subject, unit and languages.
                // It opens at question editing and is marked unmodified.
                CardInputTypeMode.CARD_SEQUENCE_CREATION -> {
                    InputEditCardDataBundle(
                        subjectId = cardSummaryModel.subjectId,
                        unitId = cardSummaryModel.unitId,
                        cardId = null,
                        question = null,
                        answer = null,
                        questionLanguageIso = cardSummaryModel.questionLanguageIso,
                        answerLanguageIso = cardSummaryModel.answerLanguageIso,
                        questionNote = null,
                        answerNote = null,
                        cardEditInputMode = CardEditInputMode.QUESTION,
                        cardInputTypeMode = cardInputTypeMode,
                        isModified = false,
                    )
                }

                // In editing mode the screen only navigates back.
                CardInputTypeMode.CARD_EDITING -> {
                    return@runCatching NavigateBackDataBundle()
                }
            }
        }
    }

    /**
     * Only self-created cards may change unit; any other card gets the same info message that
     * blocks editing.
     */
    override fun getChangeUnitDataBundle(): Result<DataBundle> {
        return runCatching {
            val cardSummaryModel = checkNotNull(cardDataFlow.value) { "Card not found" }
            if (!cardSummaryModel.isSelfCreatedContent) {
                MessageInfoDataBundle(
                    message = MessageInfo(
                        type = MessageInfo.Type.DEFAULT,
                        title = TextRes.InputCardSummaryCardEditingNotPossibleMsgTitle,
                        subtitle = TextRes.InputCardSummaryCardEditingNotPossibleMsgSubtitle,
                        ico = ImageRes.IcoInfo,
                    )
                )
            } else {
                InputSelectUnitDataBundle(
                    subjectId = cardSummaryModel.subjectId,
                    null,
                    null,
                    null,
                    null,
                    selectWithResult = true,
                    false
                )
            }
        }
    }

    /**
     * Gathers subject name, unit name, cover image and the self-created flag for the options
     * sheet, looking up the subject through the card's unit.
     */
    override fun getMoreOptionsComponentDataBundle(): Result<DataBundle> {
        return runCatching {
            val cardSummaryModel = checkNotNull(cardDataFlow.value) { "Card not found" }
            val subjectCompactInfo = subjectDataManager.getSubjectCompactInfoByUnitId(cardSummaryModel.unitId)

            val cover = subjectCompactInfo.imageId?.let { imageId ->
                mediaDataManager.getSubjectCoverPathOrNull(cardSummaryModel.subjectId, imageId)
            }
            val name = subjectCompactInfo.subjectName
            val decodedName = TextRes.Raw(name)
            val unit = subjectCompactInfo.unitName
            val decodedUnit = TextRes.Raw(unit)
            // Cover fallback order: the stored cover file, then the default cover for the
            // subject's secondary language, then the cover of SupportedLanguage.OTHER.
            val subjectImage: ImageResType = cover?.let { ImageRes.Raw(cover) }
                ?: (SupportedLanguage.getDefaultSubjectCover(
                    subjectCompactInfo.secondaryLang
                ) ?: SupportedLanguage.OTHER.cover)
            val isSelfCreatedContent = cardSummaryModel.isSelfCreatedContent

            InputSummaryMoreOptionsComponentDataBundle(
                decodedName,
                decodedUnit,
                subjectImage,
                isSelfCreatedContent
            )
        }
    }

    override fun getImageOverviewComponentDataBundle(image: ImageResType): Result<DataBundle> {
        return runCatching {
            InputSummaryImageOverviewComponentDataBundle(image)
        }
    }

    /**
     * Fills the note editor with the current note of the chosen side, which may be null.
     */
    override fun getAddNoteComponentDataBundle(isQuestion: Boolean): Result<DataBundle> {
        return runCatching {
            val cardSummaryModel = checkNotNull(cardDataFlow.value) { "Card not found" }
            val note = if (isQuestion) cardSummaryModel.questionNote else cardSummaryModel.answerNote
            AddNoteComponentDataBundle(isQuestion, note)
        }
    }

    /**
     * Always built with isExitInput false.
     */
    override fun getUnsavedChangesComponentDataBundle(): Result<DataBundle> {
        return runCatching {
            InputUnsavedChangesComponentDataBundle(isExitInput = false)
        }
    }

    /**
     * The reverse of deleteRemovedMediaFiles: it removes media present in the current id sets that
     * the stored card did not have, unless another card in the subject uses it. Example: the
     * stored card has audio x and the sets hold x and y. If y is unused it is deleted with the
     * audio flag true.
     */
    private fun deleteTempMediaFiles(
        subjectId: String,
        cardId: String,
        existingCardQuestionAnswer: CardQuestionAnswerInfo?
    ) {
        // Getting all IDs for the card (including newly added IDs and those that could have been removed from the card)
        val newAudioIds = questionAudioIds + answerAudioIds
        val newImageIds = questionImageIds + answerImageIds
        val existingImageIds = getExistingImageIds(existingCardQuestionAnswer)
        val existingAudioIds = getExistingAudioIds(existingCardQuestionAnswer)
        val allMediaIds = newAudioIds + newImageIds
        for (mediaId in allMediaIds) {
            if (!existingImageIds.contains(mediaId) && !existingAudioIds.contains(mediaId) &&
                !cardDataManager.isMediaIdInUse(subjectId, mediaId)
            ) {
                mediaDataManager.deleteMedia(
                    subjectId,
                    cardId,
                    mediaId,
                    newAudioIds.contains(mediaId)
                )
            }
        }
    }
}
