/*
 * Runs one memorizing session: it loads the chosen cards with their audio, images and language
 * flags, walks through them one at a time, and exposes the current card, the session metadata and
 * the settings as state flows. loadCardData must run first, because it fills memorizingCards and
 * the metadata and then emits the card at the current index. loadNextCard moves the index forward
 * and emits the next card. showAnswer, note edits and audio playback replace the current card with
 * modified copies. The finish, skip and cancel methods build navigation bundles from the metadata,
 * the selected ids and the cards marked during an assessment.
 */
package de.obviza.shared.data.data_store.practice.memorize

import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.mapper.practice.memorizing.MemorizingCardModelMapper
import de.obviza.shared.data.mapper.practice.memorizing.MemorizingSettingsModelMapper
import de.obviza.shared.data.repository.practice.operator.PracticeAnnotationOperator
import de.obviza.shared.data.repository.practice.operator.PracticeCommonOperator
import de.obviza.shared.data.repository.practice.operator.PracticeReportCardOperator
import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseAssessmentComponentDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseMemorizingComponentDataBundleBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingMoreOptionDataBundle
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Several methods only pass their arguments to the annotation, report or common practice operators
 * and return that operator's Result unchanged. The rest wrap their work in runCatching, so an
 * exception comes back as a failed Result instead of being thrown.
 */
@Suppress("TooManyFunctions", "LongParameterList")
class MemorizingDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val cardDataManager: CardDataManager,
    private val memorizingCardModelMapper: MemorizingCardModelMapper,
    private val memorizingSettingsModelMapper: MemorizingSettingsModelMapper,
    private val userSettingsManager: UserSettingsManager,
    private val appSettingsManager: AppSettingsManager,
    private val audioPlayerManager: AudioPlayerManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val practiceCommonOperator: PracticeCommonOperator,
    private val practiceAnnotationOperator: PracticeAnnotationOperator,
    private val practiceReportCardOperator: PracticeReportCardOperator
) : MemorizingDataStore {

    /**
     * addCardForPracticeAssessment appends the current card's id here on each call and does not
     * check for an id already in the list. The list becomes selectedCardsForPractice when an
     * assessment finishes, and its size fills the cancel dialog.
     */
    private val assessmentPracticeCardsList: MutableList<String> = mutableListOf()
    /**
     * Holds the ids exactly as passed to loadCardData. The regular practice bundles use them in
     * full, however far the user got.
     */
    private var selectedCardIds: List<String> = emptyList()
    /**
     * Holds the built cards in the order cardDataManager returned them, indexed by
     * metadata.currentCardIndex. emitNote writes edited cards back into this list.
     */
    private var memorizingCards: List<MemorizingCardModel> = emptyList()

    /**
     * Each read returns the flow's value at that moment. Two reads inside one method can differ if
     * the flow was updated between them.
     */
    private val metadata get() = memorizingMetadataFlow.value
    internal val settings get() = memorizingSettingsFlow.value

    internal val currentCardOrNull get() = currentCardFlow.value

    private val memorizingMetadataFlow =
        MutableStateFlow(value = MemorizingMetadataModel())
    /**
     * The initial value is read once from the user settings when the object is built. Afterwards
     * only invertAutoPlayAudioSetting, or a caller writing through getSettingsDataFlow, changes
     * it.
     */
    private val memorizingSettingsFlow =
        MutableStateFlow(value = fillSettingsData())
    /**
     * A StateFlow drops a value equal to the current one. Emitting an unchanged card copy
     * therefore does not notify collectors again.
     */
    private val currentCardFlow =
        MutableStateFlow<MemorizingCardModel?>(value = null)

    /**
     * Skips the initial null and any null emitted later, so collectors only receive loaded cards.
     */
    override fun getCardDataFlow(): Flow<MemorizingCardModel> =
        currentCardFlow.filterNotNull()

    override fun getMemorizingMetadataFlow(): Flow<MemorizingMetadataModel> =
        memorizingMetadataFlow

    /**
     * Switches the current card to show both sides. With no current card this emits null, which
     * getCardDataFlow hides.
     */
    override fun showAnswer(): Result<Unit> = runCatching {
        emitCard(cardModel = currentCardOrNull?.copy(cardViewMode = CardViewMode.QUESTION_ANSWER))
    }

    /**
     * The autoplay setting is checked on each emission, so switching it off stops autoplay for
     * later cards. distinctUntilChanged compares only audioId. playAudio emits copies of the same
     * card that differ only in isPlaying, and those map to the same audio and are dropped.
     * Example: a new card in QUESTION mode yields question audio A, and showAnswer then yields
     * answer audio B. Every later isPlaying update still maps to B, so nothing new is emitted.
     */
    override fun getAutoPlayAudioFlow(): Flow<PracticeAudioModel> = currentCardFlow
        .filter { settings.autoPlayAudio }
        .map { model ->
            // Select first audio for question on new card
            // But select first audio for answer when flipped to back showing card
            when (model?.cardViewMode) {
                // A null model does not match this branch. It falls to else, maps to null and is
                // removed by filterNotNull.
                CardViewMode.QUESTION -> model?.questionAudios?.firstOrNull()
                else -> model?.answerAudios?.firstOrNull()
            }
        }
        .distinctUntilChanged { audio1, audio2 -> audio1?.audioId == audio2?.audioId }
        .filterNotNull()

    /**
     * An assessment ends in the summary screen with only the cards the user marked. Any other
     * practice type goes on to a regular practice of all selected ids.
     */
    override fun getFinishMemorizingDataBundle(subjectId: String): Result<DataBundle> = runCatching {
        if (metadata.practiceType == PracticeType.ASSESSMENT) {
            PracticeSummaryDataBundle(
                subjectId = subjectId,
                cardsCount = metadata.allCardsCount,
                selectedCardsForPractice = assessmentPracticeCardsList,
                learningDirection = metadata.learningDirection,
                practiceType = metadata.practiceType,
                isFirstPractice = false,
            )
        } else {
            // The practice type is fixed to REGULAR here, whatever non-assessment type the
            // metadata holds.
            PracticeDataBundle(
                practiceType = PracticeType.REGULAR,
                subjectId = subjectId,
                selectedCards = selectedCardIds,
                learningDirection = metadata.learningDirection,
                testId = null
            )
        }
    }

    /**
     * Always starts a regular practice with every selected id and ignores the cards marked during
     * the assessment.
     */
    override fun getSkipAssessmentMemorizingDataBundle(subjectId: String): Result<DataBundle> =
        runCatching {
            PracticeDataBundle(
                subjectId = subjectId,
                selectedCards = selectedCardIds,
                learningDirection = metadata.learningDirection,
                practiceType = PracticeType.REGULAR,
                testId = null,
            )
        }

    override fun loadNextCard(): Result<Unit> = runCatching {
        // Fails once the current card is the last one. Example: with 3 cards, lastIndex is 2, so
        // index 1 advances to 2 and index 2 fails with IllegalStateException.
        check(metadata.currentCardIndex < memorizingCards.lastIndex) { "All cards loaded" }

        val newIndex = metadata.currentCardIndex.inc()
        // Set default view mode for card
        val defaultViewMode = getDefaultCardViewMode(metadata.practiceType)
        // Cards written back by emitNote keep the view mode the card had when it was shown. This
        // resets the mode to the practice type's default, and a copy is made only when the mode
        // differs.
        val newCard = memorizingCards.getOrNull(index = newIndex)
            ?.let { if (it.cardViewMode != defaultViewMode) it.copy(cardViewMode = defaultViewMode) else it }
        // The metadata is emitted before the card, so code that reacts to the new card already
        // reads the new index.
        emitMetadata(metadata = metadata.copy(currentCardIndex = newIndex))
        emitCard(newCard)
    }

    override fun getCancelMemorizingDataBundle(): Result<DataBundle> = runCatching {
        // The local copy makes both branches use one snapshot of the metadata.
        val metadata = metadata
        val isAssessment = metadata.practiceType == PracticeType.ASSESSMENT
        val subtitle = if (isAssessment) {
            TextRes.MemorizingAssessmentDialogBtnPracticeNow(
                assessmentPracticeCardsList.size.toString()
            )
        } else {
            // The count includes the current card. Example: 10 cards at index 3 gives 10 - 3 = 7.
            TextRes.MemorizingCancelDialogSubtitle(
                memorizingCards.size.minus(metadata.currentCardIndex)
            )
        }
        if (isAssessment) {
            // The positive button is disabled while no card has been marked for practice.
            MemorizingCloseAssessmentComponentDataBundle(
                positiveText = subtitle,
                positiveEnabled = assessmentPracticeCardsList.isNotEmpty()
            )
        } else {
            MemorizingCloseMemorizingComponentDataBundleBundle(
                subTitleText = subtitle
            )
        }
    }

    override fun getRemainingMemorizingCardIdList(): Result<List<String>> = runCatching {
        // The ids are read from the loaded cards themselves. With 5 cards at index 2 this returns
        // the ids of the cards at 2, 3 and 4.
        memorizingCards.drop(metadata.currentCardIndex).map { it.id }
    }

    override suspend fun loadCardData(
        subjectId: String,
        selectedCardsIds: List<String>,
        learningDirection: LearningDirection,
        practiceType: PracticeType
    ): Result<Unit> = runCatching {
        // Stored before any call that can fail, so the ids are kept even if loading later throws.
        selectedCardIds = selectedCardsIds

        val subjectLanguages = subjectDataManager.getSubjectLanguages(subjectId = subjectId)
        // Returns the flags in question-then-answer order, already swapped for the learning
        // direction.
        val (flagQuestion, flagAnswer) = getCardFlagCovers(
            primaryLang = subjectLanguages.primaryLang,
            secondaryLang = subjectLanguages.secondaryLang,
            learningDirection = learningDirection
        )
        // Compared with each card's ownerId below to set isSelfCreated.
        val ownerId = appSettingsManager.requireCurrentUserId()

        // The metadata must be updated before logPracticeStartedEvent, which reads the card count,
        // direction and type from it. The current index is kept from the earlier metadata, not
        // reset.
        memorizingMetadataFlow.update { oldMetadata ->
            oldMetadata.copy(
                allCardsCount = selectedCardsIds.size,
                learningDirection = learningDirection,
                practiceType = practiceType,
            )
        }

        logPracticeStartedEvent()

        // The audio and image lookups run one card at a time, in list order. The first exception
        // ends the load, and memorizingCards then keeps its previous value.
        memorizingCards = cardDataManager.getMemorizingCardInfoListData(selectedCardsIds)
            .map { cardInfoModel ->
                val (questionAudios, answerAudios) = practiceCommonOperator.getCardQuestionAnswerAudios(
                    learningDirection = learningDirection,
                    subjectId = subjectId,
                    cardId = cardInfoModel.id,
                    question = cardInfoModel.question,
                    answer = cardInfoModel.answer
                )
                val (questionImages, answerImages) = practiceCommonOperator.getCardQuestionAnswerImages(
                    learningDirection = learningDirection,
                    subjectId = subjectId,
                    cardId = cardInfoModel.id,
                    question = cardInfoModel.question,
                    answer = cardInfoModel.answer
                )


                // Every card starts in its practice type's default view mode.
                memorizingCardModelMapper.toModel(
                    id = cardInfoModel.id,
                    unitName = cardInfoModel.unitName,
                    unitId = cardInfoModel.unitId,
                    learningDirection = learningDirection,
                    question = cardInfoModel.question,
                    questionExample = cardInfoModel.questionExample,
                    questionAnnotation = cardInfoModel.questionAnnotation,
                    answer = cardInfoModel.answer,
                    answerExample = cardInfoModel.answerExample,
                    answerAnnotation = cardInfoModel.answerAnnotation,
                    questionFlag = flagQuestion,
                    answerFlag = flagAnswer,
                    questionAudios = questionAudios,
                    answerAudios = answerAudios,
                    questionImages = questionImages,
                    answerImages = answerImages,
                    isSelfCreated = ownerId == cardInfoModel.ownerId,
                    cardViewMode = getDefaultCardViewMode(practiceType)
                )
            }

        // Emits null when no cards were loaded, and getCardDataFlow then shows nothing.
        emitCard(cardModel = memorizingCards.getOrNull(metadata.currentCardIndex))
    }

    override fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel> {
        return practiceCommonOperator.getPracticeSubjectModelFlow(subjectId)
    }

    /**
     * Sends the values from the current metadata, so it is only meaningful after loadCardData has
     * updated it.
     */
    private fun logPracticeStartedEvent() {
        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getPracticeStartedEvent(
                practiceMode = metadata.practiceType.value,
                cardsCount = metadata.allCardsCount,
                learningDirections = metadata.learningDirection.value
            )
        )
    }

    /**
     * Assessment cards start with the question side only. All other types start with both question
     * and answer shown.
     */
    private fun getDefaultCardViewMode(practiceType: PracticeType): CardViewMode {
        return if (practiceType == PracticeType.ASSESSMENT) {
            CardViewMode.QUESTION
        } else {
            CardViewMode.QUESTION_ANSWER
        }
    }

    override suspend fun addCardForPracticeAssessment(): Result<Unit> = runCatching {
        // With no card loaded this throws IllegalStateException, which is returned as a failure,
        // and nothing is added.
        val currentCard = checkNotNull(currentCardOrNull) {
            "Cannot add card for practice, no cards loaded"
        }
        assessmentPracticeCardsList.add(currentCard.id)
    }

    /**
     * A null image returns a failure at once, without calling the operator.
     */
    override fun getImageOverviewDataBundle(
        image: ImageResType?
    ): Result<DataBundle> =
        image?.let { practiceCommonOperator.getImageOverviewDataBundle(image = it) }
            ?: Result.failure(IllegalArgumentException("image is null"))

    override fun getAddNoteDataBundle(
        isQuestion: Boolean,
        questionNote: String,
        answerNote: String
    ): Result<DataBundle> =
            practiceAnnotationOperator.getAddNoteDataBundle(
                isQuestion =isQuestion ,
                questionNote =questionNote ,
                answerNote =answerNote
            )

    override fun getMemorizingOptionsDataBundle(subject: PracticeCommonSubjectModel): Result<DataBundle> =
        runCatching {
            // Fails with IllegalStateException when no card has been emitted yet.
            val currentCard = checkNotNull(currentCardFlow.value) { "Card not loaded" }
            MemorizingMoreOptionDataBundle(
                unitName = currentCard.unitName,
                isSelfCreated = currentCard.isSelfCreated,
                subject = subject
            )
        }

    override fun getReportContentDataBundle(): Result<DataBundle> =
        practiceReportCardOperator.getReportContentDataBundle()

    /**
     * Has no effect when there is no current card and still returns success. Because the note is
     * written into memorizingCards at the current index, it is kept in the stored card list and
     * not only in the emitted copy.
     */
    private fun emitNote(
        note: String,
        isQuestion: Boolean
    ): Result<Unit> = runCatching {
        currentCardFlow.value?.let { currentModel ->
            val note = note.trim()
            val updatedCard = when (isQuestion) {
                true -> currentModel.copy(questionNote = note)
                false -> currentModel.copy(answerNote = note)
            }
            memorizingCards = memorizingCards.toMutableList().apply {
                set(metadata.currentCardIndex, updatedCard)
            }
            emitCard(cardModel = updatedCard)
        }
        // Makes the block return Unit instead of the nullable result of let.
        Unit
    }

    override fun logEventCancelPractice(practiceMode: String, cardsCount: Int, learningDirections: String): Result<Unit> =
            practiceCommonOperator.logEventCancelPractice(
                practiceMode =practiceMode ,
                cardsCount =cardsCount,
                learningDirections =learningDirections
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
    ): Result<Unit> =
        practiceReportCardOperator.reportCardContent(message ,subjectId ,subjectName ,unitName ,unitId ,question ,answer ,userAnswer ,cardId)

    /**
     * The operator's result is returned unchanged. The local card is updated only when that result
     * is a success, and emitNote's own Result is not checked.
     */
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

        if (result.isSuccess) {
            emitNote(note = note, isQuestion = isQuestion)
        }
        return result
    }

    /**
     * The mutable flow itself is returned, so callers can change the settings without going
     * through this class.
     */
    override fun getSettingsDataFlow(): MutableStateFlow<MemorizingSettingsModel> =
        memorizingSettingsFlow

    private fun fillSettingsData(): MemorizingSettingsModel = memorizingSettingsModelMapper.toModel(
        autoPlayAudio = userSettingsManager.isAudioPlaybackSettingEnabled(),
        fontSize = userSettingsManager.getPracticeFontSize()
    )

    /**
     * The new value is saved first. If saving throws, the flow keeps the old value.
     */
    override suspend fun invertAutoPlayAudioSetting(): Result<Unit> = runCatching {
        val autoPlayEnabled = memorizingSettingsFlow.value.autoPlayAudio.not()

        userSettingsManager.setAudioPlaybackSetting(enabled = autoPlayEnabled)

        memorizingSettingsFlow.update { oldSettings ->
            oldSettings.copy(autoPlayAudio = autoPlayEnabled)
        }
    }

    /**
     * Starts playback, then mirrors the playing state onto the matching audio entry of the card.
     * The card is read anew on each state change, so the update goes to whichever card is current
     * at that moment.
     */
    override suspend fun playAudio(audio: PracticeAudioModel) = runCatching {
        val isQuestionAudio = audio.isQuestion
        val audioId = audio.audioId

        audioPlayerManager.play(audioId)
        // collect keeps this call suspended for as long as the playing-state flow keeps emitting.
        audioPlayerManager.isCurrentAudioPlayingFlow(audioId).collect { isAudioPlaying ->
            currentCardOrNull?.let { currentCardModel ->

                emitCard(
                    when (isQuestionAudio) {
                        // Only the list on the audio's own side is changed. Entries with a
                        // different audioId are kept unchanged.
                        true -> currentCardModel.copy(
                            questionAudios = currentCardModel.questionAudios.map {
                                if (it.audioId == audioId) {
                                    it.copy(isPlaying = isAudioPlaying)
                                } else {
                                    it
                                }
                            }
                        )

                        false -> currentCardModel.copy(
                            answerAudios = currentCardModel.answerAudios.map {
                                if (it.audioId == audioId) {
                                    it.copy(isPlaying = isAudioPlaying)
                                } else {
                                    it
                                }
                            }
                        )
                    }
                )
            }
        }
    }

    override fun releaseAudio() = runCatching {
        audioPlayerManager.release()
    }

    /**
     * Returns the pair as question flag then answer flag. Example: with primary and secondary
     * languages, OPPOSITE puts the secondary flag on the question and the primary flag on the
     * answer. Every other direction keeps primary then secondary.
     */
    @SuppressWarnings("detekt:MagicNumber")
    private fun getCardFlagCovers(
        primaryLang: String?,
        secondaryLang: String?,
        learningDirection: LearningDirection
    ): Pair<ImageRes, ImageRes> {
        val primarySubjectFlag = SupportedLanguage.fromIsoCode(primaryLang).flag
        val secondarySubjectFlag = SupportedLanguage.fromIsoCode(secondaryLang).flag

        return when (learningDirection) {
            LearningDirection.OPPOSITE -> secondarySubjectFlag to primarySubjectFlag
            else -> primarySubjectFlag to secondarySubjectFlag
        }
    }

    /**
     * Replaces the current card outright, null included. Because the flow is a StateFlow, a value
     * equal to the current one is not re-sent to collectors.
     */
    internal fun emitCard(cardModel: MemorizingCardModel?) {
        currentCardFlow.update { cardModel }
    }

    private fun emitMetadata(metadata: MemorizingMetadataModel) {
        memorizingMetadataFlow.update { metadata }
    }
}
