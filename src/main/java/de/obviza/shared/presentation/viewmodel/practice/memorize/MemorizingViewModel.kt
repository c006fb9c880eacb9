/*
 * Drives a memorizing session as a view model: user and internal intents arrive at obtainIntent,
 * which routes each one to a handler. LoadAllData stores the subject id in state, starts
 * long-running collectors that copy settings, subject, metadata and card flows from
 * MemorizingDataStore into State, and then asks the store to load the chosen cards. Each card
 * moves forward by the same chain: activateCard marks it through CardRepository, then
 * InternalShowNextCard asks for the next card, and a failure there leads to
 * InternalFinishMemorizing, which navigates to a summary or a practice screen. Dialogs open when
 * their bundle is set in State and close when it is set back to null. Navigation and messages go
 * out as Actions. Stored audio is released in onCleared.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.common.PracticeCommonAddNoteComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonReportContentComponentDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingMoreOptionDataBundle
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseAssessmentComponentDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingCloseMemorizingComponentDataBundleBundle
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.repository.CardRepository
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

/**
 * The three type arguments bind this view model to the State it publishes, the Intent it accepts
 * and the one-off Actions it emits.
 */
class MemorizingViewModel : BaseViewModel<MemorizingViewContract.State, MemorizingViewContract.Intent, MemorizingViewContract.Action> {

    private val memorizingDataStore: MemorizingDataStore
    private val cardRepository: CardRepository

    /**
     * Starts from a default State, so subjectId, card, subjectData and metadata hold their
     * defaults until LoadAllData and the collectors fill them in.
     */
    constructor(memorizingDataStore: MemorizingDataStore,
        cardRepository: CardRepository,
        dispatcherProvider: DispatcherProvider
    ) : super(MemorizingViewContract.State(), dispatcherProvider) {
        this.memorizingDataStore = memorizingDataStore
        this.cardRepository = cardRepository
    }

    /**
     * The base handler runs first for every intent, and then the intent is routed.
     * ClickAddToPractice and ClickNextCard both activate the card without the max phase, while
     * ClickReject sets it. ClickPlayAudio is sent back in as InternalPlayAudio, so a tap on audio
     * and auto-play use one path. ClickCancelAssessmentDialog reuses the cancel-and-go-back
     * handler of the memorizing dialog, and ClickCloseMemorizing behaves like ClickBack.
     */
    override fun obtainIntent(intent: MemorizingViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is MemorizingViewContract.Intent.ClickBack -> clickBack()
            is MemorizingViewContract.Intent.CloseMoreOptions -> closeMoreOptionsMenu()
            is MemorizingViewContract.Intent.ClickShowAnswer -> clickShowAnswer()
            is MemorizingViewContract.Intent.ClickAddToPractice -> activateCard(false)
            is MemorizingViewContract.Intent.ClickReject -> activateCard(true)
            is MemorizingViewContract.Intent.ClickNextCard -> activateCard(false)
            is MemorizingViewContract.Intent.ClickPlayAudio -> obtainIntent(MemorizingViewContract.Intent.InternalPlayAudio(intent.audio))
            is MemorizingViewContract.Intent.ClickCardImage -> showImageOverviewDialog(intent.image)
            is MemorizingViewContract.Intent.ClickShowMoreOption -> clickShowMoreOption()
            is MemorizingViewContract.Intent.ClickDismissImageOverviewDialog -> dismissImageOverviewDialog()
            is MemorizingViewContract.Intent.ClickAddNoteOption -> clickAddNoteOption(intent.isQuestion)
            is MemorizingViewContract.Intent.ClickSaveAddNoteDialog -> clickSaveCardNoteDialog(intent.isQuestion, intent.note)
            is MemorizingViewContract.Intent.ClickCancelAddNoteDialog -> dismissAddNoteDialog()
            is MemorizingViewContract.Intent.ClickDismissAddNoteDialog -> dismissAddNoteDialog()
            is MemorizingViewContract.Intent.ClickReportCardContentOption -> clickReportCardContentOption()
            is MemorizingViewContract.Intent.ClickSendCardReportCardDialog -> clickSendCardReportContentDialog(intent.message)
            is MemorizingViewContract.Intent.ClickCancelReportCardDialog -> dismissReportContentDialog()
            is MemorizingViewContract.Intent.ClickDismissReportCardDialog -> dismissReportContentDialog()
            is MemorizingViewContract.Intent.ClickAutoPlayAudioOption -> clickAutoplayAudioOption()
            is MemorizingViewContract.Intent.ClickCancelMemorizingDialog -> clickCloseMemorizingDialog()
            is MemorizingViewContract.Intent.ClickDismissMemorizingDialog -> dismissMemorizingDialog()
            is MemorizingViewContract.Intent.ClickSkipMemorizingDialog -> clickSkipMemorizingDialog()
            is MemorizingViewContract.Intent.ClickCloseMemorizing -> clickBack()
            is MemorizingViewContract.Intent.ClickDismissAssessmentDialog -> dismissAssessmentDialog()
            is MemorizingViewContract.Intent.ClickCancelAssessmentDialog -> clickCloseMemorizingDialog()
            is MemorizingViewContract.Intent.ClickPracticeNowAssessmentDialog -> clickAssessmentPracticeNow()
            is MemorizingViewContract.Intent.LoadAllData -> {
                // The subject id is set inside initialize { }. The collectors and the card load
                // below sit outside that block, so they are dispatched again on every LoadAllData.
                initialize {
                    obtainIntent(MemorizingViewContract.Intent.InternalSetInputData(
                        learningDirection = intent.learningDirection,
                        subjectId = intent.subjectId
                    ))
                }
                // Each collector runs in its own coroutine. Launching them before the load request
                // does not fix the order in which their first values reach State.
                obtainIntent(MemorizingViewContract.Intent.InternalCollectMemorizingSettings)
                obtainIntent(MemorizingViewContract.Intent.InternalCollectSubjectData(intent.subjectId))
                obtainIntent(MemorizingViewContract.Intent.InternalCollectCardData)
                obtainIntent(MemorizingViewContract.Intent.InternalCollectMetadata)
                obtainIntent(MemorizingViewContract.Intent.InternalCollectAutoPlayAudio)
                // The load takes subjectId straight from the intent and not from state, so it does
                // not depend on setInputData having run.
                obtainIntent(MemorizingViewContract.Intent.InternalLoadCardData(
                    subjectId = intent.subjectId,
                    selectedCardsIds = intent.inputCardIds,
                    learningDirection = intent.learningDirection,
                    practiceType = intent.practiceType
                ))
            }

            // internal
            is MemorizingViewContract.Intent.InternalSetInputData -> setInputData(intent.subjectId)
            is MemorizingViewContract.Intent.InternalLoadCardData -> loadCardData(intent.subjectId, intent.selectedCardsIds, intent.learningDirection, intent.practiceType)
            is MemorizingViewContract.Intent.InternalCollectCardData -> collectCardsListData()
            is MemorizingViewContract.Intent.InternalCollectMemorizingSettings -> collectMemorizingSettings()
            is MemorizingViewContract.Intent.InternalCollectSubjectData -> collectSubjectData(intent.subjectId)
            is MemorizingViewContract.Intent.InternalCollectMetadata -> collectMetadata()
            is MemorizingViewContract.Intent.InternalCollectAutoPlayAudio -> collectAutoPlayAudio()
            is MemorizingViewContract.Intent.InternalPlayAudio -> playAudio(intent.audio)
            is MemorizingViewContract.Intent.InternalFinishMemorizing -> finishMemorizing()
            is MemorizingViewContract.Intent.InternalAddCardForPractice -> addCardForPractice()
            is MemorizingViewContract.Intent.InternalShowNextCard -> showNextCard()
        }
    }

    /**
     * Audio held by the data store is released once the view model is cleared, after the base
     * cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        memorizingDataStore.releaseAudio()
    }

    /**
     * Each audio value that the auto-play flow emits is routed through InternalPlayAudio, so every
     * emission starts its own playback coroutine through playAudio.
     */
    private fun collectAutoPlayAudio() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getAutoPlayAudioFlow().collect { audio ->
            obtainIntent(MemorizingViewContract.Intent.InternalPlayAudio(audio))
        }
    }

    /**
     * The metadata collected here supplies learningDirection, practiceType and allCardsCount,
     * which activateCard, note saving and the cancel log read later from state.
     */
    private fun collectMetadata() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getMemorizingMetadataFlow().collect { metadataModel ->
            updateState { copy(metadata = metadataModel) }
        }
    }

    /**
     * A failed loadNextCard is the only signal that ends the session, and it leads to
     * finishMemorizing. A success needs no handling here.
     */
    private fun showNextCard() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.loadNextCard().onFailure {
            obtainIntent(MemorizingViewContract.Intent.InternalFinishMemorizing)
        }
    }

    /**
     * The type of the returned bundle picks the destination, a summary or a practice screen. Any
     * other type, or a failure, emits nothing and leaves the user on this screen.
     */
    private fun finishMemorizing() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getFinishMemorizingDataBundle(state.subjectId).onSuccess { bundle ->
            if (bundle is PracticeSummaryDataBundle) {
                emitAction(MemorizingViewContract.Action.NavigateToPracticeSummary(bundle))
            } else if (bundle is PracticeDataBundle) {
                emitAction(MemorizingViewContract.Action.NavigateToPractice(bundle))
            }
        }
    }

    /**
     * The result of the store call is not checked, so a failure here passes silently.
     */
    private fun addCardForPractice() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.addCardForPracticeAssessment()
    }

    private fun collectMemorizingSettings() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getSettingsDataFlow().collect { settingsModel ->
            updateState { copy(memorizingSettings = settingsModel) }
        }
    }

    /**
     * The report is sent only once both subject data and the current card are in state; if either
     * is missing, the method returns without any message. The user answer is always sent empty. On
     * success the dialog closes and a confirmation is shown. On any failure the no-connection
     * message is shown and the dialog stays open.
     */
    private fun clickSendCardReportContentDialog(message: String) {
        vmScope.launch(this.dispatcherProvider.io) {
            val subjectData = state.subjectData ?: return@launch
            val card = state.card ?: return@launch
            val result = memorizingDataStore.reportCardContent(
                message = message,
                subjectId = state.subjectId,
                subjectName = subjectData.name,
                unitName = card.unitName,
                unitId = card.unitId,
                question = card.question,
                answer = card.answer,
                userAnswer = emptyString(),
                cardId = card.id
            )
            if (result.isSuccess) {
                updateState { copy(reportContentDialogBundle = null) }
                emitAction(MemorizingViewContract.Action.ShowMessage(message = MemorizingViewContract.ReportCardSentMessage))
            }
            if (result.isFailure) {
                emitAction(MemorizingViewContract.Action.ShowMessage(message = MemorizingViewContract.NoInternetConnectionMessage))
            }
        }
    }

    /**
     * Runs on the default dispatcher of vmScope, not io. The report dialog opens and the
     * more-options menu closes in one state update. A bundle of another type sets the dialog
     * bundle to null.
     */
    private fun clickReportCardContentOption()
        = vmScope.launch {
            memorizingDataStore.getReportContentDataBundle().onSuccess { bundle ->
                updateState { copy(reportContentDialogBundle = (bundle as? PracticeCommonReportContentComponentDataBundle), moreOptionBundle = null) }
            }
        }

    /**
     * isQuestion is flipped when the direction is OPPOSITE. For example, with isQuestion = true
     * and OPPOSITE, true xor true gives false; with any other direction, true xor false gives
     * true. On success the dialog closes. A TextResException puts its text on the open dialog as
     * an error, other exceptions are ignored, and in both of these cases the dialog stays open.
     */
    private fun clickSaveCardNoteDialog(isQuestion: Boolean, note: String) = vmScope.launch(this.dispatcherProvider.io) {
        val card = state.card ?: return@launch
        val result = memorizingDataStore.updateCardNote(
            cardId = card.id,
            subjectId = state.subjectId,
            isQuestion = isQuestion xor (state.metadata.learningDirection ==  LearningDirection.OPPOSITE),
            learningDirection = state.metadata.learningDirection,
            note = note
        )
        if (result.isSuccess) {
            updateState { copy(addNoteDialogBundle = null) }
        }
        result.exceptionOrNull()?.let { exception ->
            if (exception is TextResException) {
                updateState { copy(addNoteDialogBundle = addNoteDialogBundle?.copy(error = exception.text) ) }
            }
        }
    }

    /**
     * Both current notes are passed, with a null note turned into an empty string. Opening the
     * add-note dialog also closes the more-options menu.
     */
    private fun clickAddNoteOption(isQuestion: Boolean) = vmScope.launch(this.dispatcherProvider.io) {
        val card = state.card ?: return@launch
        memorizingDataStore.getAddNoteDataBundle(isQuestion, card.questionNote.orEmpty(), card.answerNote.orEmpty()).onSuccess { bundle ->
            updateState { copy(addNoteDialogBundle = (bundle as? PracticeCommonAddNoteComponentDataBundle), moreOptionBundle = null) }
        }
    }

    /**
     * Only the stored setting is flipped here; no state in this class is changed directly.
     */
    private fun clickAutoplayAudioOption() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.invertAutoPlayAudioSetting()
    }

    /**
     * A playback failure is handed to handleError, and any message it produces is shown through a
     * ShowMessage action.
     */
    private fun playAudio(audio: PracticeAudioModel) = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.playAudio(audio).onFailure { error ->
            handleError(error, handleErrorMessage = { messageInfo ->
                emitAction(MemorizingViewContract.Action.ShowMessage(message = messageInfo))
            })
        }
    }

    /**
     * Nothing happens until subject data has been collected into state, because the options bundle
     * is built from it. A bundle of another type clears the menu.
     */
    private fun clickShowMoreOption() = vmScope.launch(this.dispatcherProvider.io) {
        val subjectData = state.subjectData ?: return@launch
        memorizingDataStore.getMemorizingOptionsDataBundle(subjectData).onSuccess { bundle ->
            updateState { copy(moreOptionBundle = (bundle as? MemorizingMoreOptionDataBundle)) }
        }
    }

    /**
     * The dialog opens only when the store returns a bundle of the image-overview type; otherwise
     * the bundle is set to null.
     */
    private fun showImageOverviewDialog(image: ImageResType) = vmScope.launch {
        memorizingDataStore.getImageOverviewDataBundle(image).onSuccess { bundle ->
            updateState { copy(imageOverviewDialogBundle = (bundle as? PracticeCommonImageOverviewComponentDataBundle)) }
        }
    }

    private fun dismissImageOverviewDialog() = vmScope.launch {
        updateState { copy(imageOverviewDialogBundle = null) }
    }

    private fun dismissAddNoteDialog() = vmScope.launch {
        updateState { copy(addNoteDialogBundle = null) }
    }

    private fun dismissReportContentDialog() = vmScope.launch {
        updateState { copy(reportContentDialogBundle = null) }
    }

    private fun closeMoreOptionsMenu() = vmScope.launch {
        updateState { copy(moreOptionBundle = null) }
    }

    /**
     * Only the store is told to reveal the answer; any change to what is shown has to come back
     * through the collected flows.
     */
    private fun clickShowAnswer() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.showAnswer()
    }

    /**
     * setMaxPhase is true only for ClickReject. The next card is requested only after the
     * repository call succeeds; on failure the current card stays and nothing is emitted. For
     * example, in an ASSESSMENT session ClickAddToPractice passes false, so the card is also added
     * to the practice list, while ClickReject passes true, so it is not.
     */
    private fun activateCard(setMaxPhase: Boolean) = vmScope.launch(this.dispatcherProvider.io) {
        val card = state.card ?: return@launch
        cardRepository.activateCards(
            cardsIds = listOf(card.id),
            learningDirection = state.metadata.learningDirection,
            subjectId = state.subjectId,
            setMaxPhase = setMaxPhase
        ).onSuccess {
            if (state.metadata.practiceType == PracticeType.ASSESSMENT && !setMaxPhase) {
                // Add card to practice list
                memorizingDataStore.addCardForPracticeAssessment()
            }
            obtainIntent(MemorizingViewContract.Intent.InternalShowNextCard)
        }
    }

    /**
     * The assessment dialog is cleared before the bundle is fetched, so it stays closed even if
     * the fetch fails. The navigation target is chosen by bundle type, as in finishMemorizing.
     */
    private fun clickAssessmentPracticeNow() = vmScope.launch {
        updateState { copy(closeAssessmentDialogBundle = null) }
        memorizingDataStore.getSkipAssessmentMemorizingDataBundle(state.subjectId).onSuccess { bundle ->
            if (bundle is PracticeSummaryDataBundle) {
                emitAction(MemorizingViewContract.Action.NavigateToPracticeSummary(bundle))
            } else if (bundle is PracticeDataBundle) {
                emitAction(MemorizingViewContract.Action.NavigateToPractice(bundle))
            }
        }
    }

    private fun dismissAssessmentDialog() = vmScope.launch {
        updateState { copy(closeAssessmentDialogBundle = null) }
    }

    private fun dismissMemorizingDialog() = vmScope.launch {
        updateState { copy(closeMemorizingDialogBundle = null) }
    }

    /**
     * The dialog closes and NavigateBack is emitted only after the cancel event is logged
     * successfully; if logging fails, the dialog stays open and the user stays on the screen.
     */
    private fun clickCloseMemorizingDialog() = vmScope.launch {
        memorizingDataStore.logEventCancelPractice(
            practiceMode = state.metadata.practiceType.value,
            cardsCount = state.metadata.allCardsCount,
            learningDirections = state.metadata.learningDirection.value
        ).onSuccess {
            updateState { copy(closeMemorizingDialogBundle = null) }
            emitAction(MemorizingViewContract.Action.NavigateBack)
        }
    }

    /**
     * Every card not yet memorized is activated in one repository call without the max phase, and
     * then the session finishes. The dialog is cleared first, so a failure in either step leaves
     * no dialog and no navigation.
     */
    private fun clickSkipMemorizingDialog() = vmScope.launch(this.dispatcherProvider.io) {
        updateState { copy(closeMemorizingDialogBundle = null) }
        memorizingDataStore.getRemainingMemorizingCardIdList().onSuccess { cardsIdList ->
            cardRepository.activateCards(
                cardsIds = cardsIdList,
                learningDirection = state.metadata.learningDirection,
                subjectId = state.subjectId,
                setMaxPhase = false
            ).onSuccess {
                obtainIntent(MemorizingViewContract.Intent.InternalFinishMemorizing)
            }
        }
    }

    /**
     * The options menu is closed first. The type of the returned bundle decides whether the
     * assessment-close or the memorizing-close dialog opens; any other type opens neither.
     */
    private fun clickBack() = vmScope.launch {
        updateState { copy(moreOptionBundle = null) }
        memorizingDataStore.getCancelMemorizingDataBundle().onSuccess { dataBundle ->
            if (dataBundle is MemorizingCloseAssessmentComponentDataBundle) {
                updateState { copy(closeAssessmentDialogBundle = dataBundle) }
            }
            else if (dataBundle is MemorizingCloseMemorizingComponentDataBundleBundle) {
                updateState { copy(closeMemorizingDialogBundle = dataBundle) }
            }
        }
    }

    /**
     * A synchronous state update. Every other handler reads subjectId from state, so they all
     * depend on this running first.
     */
    private fun setInputData(subjectId: String) {
        updateState { copy(subjectId = subjectId) }
    }

    /**
     * Subject data stays null until this flow emits. The report and more-options handlers return
     * early until then.
     */
    private fun collectSubjectData(subjectId: String) = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getPracticeSubjectModelFlow(subjectId = subjectId).collect { subjectModel ->
            updateState { copy(subjectData = subjectModel) }
        }
    }

    /**
     * The load result is not inspected here; the cards reach state through the card-data
     * collector, not through a return value.
     */
    private fun loadCardData(
        subjectId: String,
        selectedCardsIds: List<String>,
        learningDirection: LearningDirection,
        practiceType: PracticeType
    ) = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.loadCardData(
            subjectId = subjectId,
            selectedCardsIds = selectedCardsIds,
            learningDirection = learningDirection,
            practiceType = practiceType
        )
    }

    /**
     * The collector is given the view model itself, so it works on this instance's state and
     * intents while the card flow emits.
     */
    private fun collectCardsListData() = vmScope.launch(this.dispatcherProvider.io) {
        memorizingDataStore.getCardDataFlow().collect(CardsListDataCollector(this@MemorizingViewModel))
    }
}
