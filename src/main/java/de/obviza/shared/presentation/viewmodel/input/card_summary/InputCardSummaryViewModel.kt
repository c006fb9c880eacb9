/*
 * Drives the card summary screen of the input flow. The view sends Intents to obtainIntent, which
 * either updates State directly or hands off to a private handler that launches a coroutine in
 * vmScope and calls one InputCardSummaryDataStore method. The card's own fields in State are
 * written only by the collector that collectCardData starts. loadCardData, changeCardUnit and
 * clickAddNoteDialog never write card fields themselves; those fields change when the store's flow
 * emits. Navigation, messages and leaving go out as Actions through emitAction, mostly via
 * navigate. Dialogs and the more-options sheet live in State as nullable bundles that the cancel
 * and dismiss intents reset to null.
 */
package de.obviza.shared.presentation.viewmodel.input.card_summary

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputCardSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.NavigateBackDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryMoreOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.State
import kotlinx.coroutines.launch

/**
 * Shows the card just entered or edited, lets the user change notes and unit, saves it through
 * the data store and then opens the next card as the input mode says.
 */
class InputCardSummaryViewModel(
    private val inputCardSummaryDataStore: InputCardSummaryDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider,
) {
    override fun obtainIntent(intent: Intent) {
        // Internal intents sent by the handlers re-enter this method, so they also pass through
        // super.obtainIntent before being dispatched.
        super.obtainIntent(intent)

        // ClickAddNote and ClickAddNoteOption share one handler. Each Dismiss intent forwards to
        // its Cancel intent, so both ways of closing a dialog clear the same bundle.
        when (intent) {
            is Intent.LoadAllData -> {
                initialize {
                    // The input mode is stored before the card is loaded. clickEdit and
                    // addNextCard read it from state, not from the intent.
                    obtainIntent(Intent.InternalSetInputData(intent.cardInputTypeMode))
                    // The card values of LoadAllData are passed on unchanged to the data store.
                    // State shows them only after the collector sees them emitted.
                    obtainIntent(
                        Intent.InternalLoadCardData(
                            subjectId = intent.subjectId,
                            unitId = intent.unitId,
                            cardId = intent.cardId,
                            question = intent.question,
                            questionNote = intent.questionNote,
                            answer = intent.answer,
                            answerNote = intent.answerNote,
                            questionLanguageIso = intent.questionLanguageIso,
                            answerLanguageIso = intent.answerLanguageIso,
                            isModified = intent.isModified,
                        )
                    )
                }
                // Sent after the initialize call rather than inside it. collectCardData then
                // starts the collector that fills the card fields of State.
                obtainIntent(Intent.InternalCollectCardData)
            }
            is Intent.InternalSetInputData -> updateState { copy(cardInputTypeMode = intent.cardInputTypeMode) }
            is Intent.InternalLoadCardData -> loadCardData(intent)
            is Intent.InternalCollectCardData -> collectCardData()
            is Intent.InternalAddNextCard -> addNextCard()
            is Intent.ChangeCardUnit -> changeCardUnit(intent.bundle.unitId)
            is Intent.ClickEdit -> clickEdit(intent.isQuestion)
            is Intent.ClickAddNoteOption -> clickAddNoteOption(intent.isQuestion)
            is Intent.ClickAddNote -> clickAddNoteOption(intent.isQuestion)
            is Intent.ClickAddNoteDialog -> clickAddNoteDialog(intent.isQuestion, intent.note)
            is Intent.ClickDismissNoteDialog -> obtainIntent(Intent.ClickCancelNoteDialog)
            is Intent.ClickCancelNoteDialog -> updateState { copy(addNoteDialogBundle = null) }
            is Intent.ClickPlayAudio -> clickPlayAudio(intent.audio)
            is Intent.ClickImageItem -> clickImageItem(intent.image)
            is Intent.ClickDismissImageOverviewDialog -> updateState { copy(imageOverviewDialogBundle = null) }
            is Intent.ClickShowMoreOptions -> clickShowMoreOptions()
            is Intent.CloseMoreOptions -> updateState { copy(moreOptionsBundle = null) }
            is Intent.ClickChangeUnitOption -> clickChangeUnitOption()
            is Intent.ClickBack -> clickBack()
            is Intent.ClickDismissUnsavedChangesDialog -> obtainIntent(Intent.ClickCancelUnsavedChangesDialog)
            is Intent.ClickCancelUnsavedChangesDialog -> updateState { copy(unsavedChangesDialogBundle = null) }
            is Intent.ClickConfirmUnsavedChangesDialog -> clickConfirmUnsavedChangesDialog()
            is Intent.ClickSaveCard -> saveCard(addNextCard = true)
            is Intent.ClickFinishCards -> {
                // Clears the more-options bundle before saving. With addNextCard false, a
                // successful save ends in NavigateBack instead of the next card.
                updateState { copy(moreOptionsBundle = null) }
                saveCard(addNextCard = false)
            }
        }
    }

    /**
     * Only failure is handled here: loading goes back to false and the error is shown. On success
     * nothing is written, because the card arrives through the collector, which also clears
     * loading.
     */
    private fun loadCardData(intent: Intent.InternalLoadCardData) = vmScope.launch(dispatcherProvider.io) {
        inputCardSummaryDataStore.loadCardData(
            subjectId = intent.subjectId,
            unitId = intent.unitId,
            cardId = intent.cardId,
            question = intent.question,
            answer = intent.answer,
            questionLanguageIso = intent.questionLanguageIso,
            answerLanguageIso = intent.answerLanguageIso,
            questionNote = intent.questionNote,
            answerNote = intent.answerNote,
            isModified = intent.isModified,
        ).onFailure { exception ->
            updateState { copy(loading = false) }
            showError(exception)
        }
    }

    private fun collectCardData() = vmScope.launch(dispatcherProvider.io) {
        // Every emission replaces the whole card in state; a missing card leaves state as it is.
        inputCardSummaryDataStore.collectCardData().collect { card ->
            card ?: return@collect
            // Each non-null emission sets loading to false, whichever call had set it to true.
            updateState {
                copy(
                    loading = false,
                    isSelfCreated = card.isSelfCreatedContent,
                    isModified = card.isModified,
                    subjectId = card.subjectId,
                    unitId = card.unitId,
                    cardId = card.cardId,
                    questionText = card.questionText,
                    questionAudios = card.questionAudios,
                    questionImages = card.questionImages,
                    questionNote = card.questionNote,
                    answerText = card.answerText,
                    answerAudios = card.answerAudios,
                    answerImages = card.answerImages,
                    answerNote = card.answerNote,
                    questionLanguageIso = card.questionLanguageIso,
                    answerLanguageIso = card.answerLanguageIso,
                    questionLanguageIcon = card.questionLanguageIcon,
                    answerLanguageIcon = card.answerLanguageIcon,
                )
            }
        }
    }

    /**
     * unitId comes from the bundle of Intent.ChangeCardUnit. state.unitId changes only when the
     * data store emits the updated card, and a failure only shows its message.
     */
    private fun changeCardUnit(unitId: String) = vmScope.launch(dispatcherProvider.io) {
        inputCardSummaryDataStore.changeUnit(unitId).onFailure { showError(it) }
    }

    /**
     * The store's bundle goes through navigate with the default mapper: an InputEditCardDataBundle
     * becomes NavigateToEditCard and a MessageInfoDataBundle becomes ShowMessage.
     */
    private fun clickEdit(isQuestion: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // Cards that are not the user's own get a message instead of the edit screen.
        inputCardSummaryDataStore.getEditCardDataBundle(isQuestion, state.cardInputTypeMode)
            .onSuccess { bundle -> navigate(bundle) }
            .onFailure { showError(it) }
    }

    /**
     * Runs on vmScope's own dispatcher, not io. The sheet closes at once, but the dialog opens
     * only for an AddNoteComponentDataBundle; a failure or another bundle type leaves it closed
     * with no message.
     */
    private fun clickAddNoteOption(isQuestion: Boolean) = vmScope.launch {
        updateState { copy(moreOptionsBundle = null) }
        inputCardSummaryDataStore.getAddNoteComponentDataBundle(isQuestion).onSuccess { bundle ->
            if (bundle is AddNoteComponentDataBundle) updateState { copy(addNoteDialogBundle = bundle) }
        }
    }

    /**
     * For example, a note made only of spaces fails isNotBlank, so setNote receives null.
     */
    private fun clickAddNoteDialog(isQuestion: Boolean, note: String) = vmScope.launch(dispatcherProvider.io) {
        // A blank note removes the note. The dialog stays open if the note could not be set.
        inputCardSummaryDataStore.setNote(isQuestion, note.takeIf { it.isNotBlank() })
            .onSuccess { updateState { copy(addNoteDialogBundle = null) } }
            .onFailure { showError(it) }
    }

    /**
     * Only a failure is handled, by showing its message; a success changes nothing in State.
     */
    private fun clickPlayAudio(audio: InputCardAudioModel) = vmScope.launch(dispatcherProvider.io) {
        inputCardSummaryDataStore.playAudio(audio).onFailure { showError(it) }
    }

    /**
     * Like the note option, this runs without the io dispatcher and ignores failures and other
     * bundle types. The overview dialog closes through ClickDismissImageOverviewDialog.
     */
    private fun clickImageItem(image: ImageResType) = vmScope.launch {
        inputCardSummaryDataStore.getImageOverviewComponentDataBundle(image).onSuccess { bundle ->
            if (bundle is InputSummaryImageOverviewComponentDataBundle) {
                updateState { copy(imageOverviewDialogBundle = bundle) }
            }
        }
    }

    /**
     * Sets the sheet's bundle. CloseMoreOptions, ClickAddNoteOption, ClickChangeUnitOption and
     * ClickFinishCards each clear it again.
     */
    private fun clickShowMoreOptions() = vmScope.launch(dispatcherProvider.io) {
        inputCardSummaryDataStore.getMoreOptionsComponentDataBundle().onSuccess { bundle ->
            if (bundle is InputSummaryMoreOptionsComponentDataBundle) {
                updateState { copy(moreOptionsBundle = bundle) }
            }
        }
    }

    /**
     * Closes the sheet first. navigate then maps an InputSelectUnitDataBundle to
     * NavigateToSelectUnit, and a failure is dropped without a message.
     */
    private fun clickChangeUnitOption() = vmScope.launch {
        updateState { copy(moreOptionsBundle = null) }
        inputCardSummaryDataStore.getChangeUnitDataBundle()
            .onSuccess { bundle -> navigate(bundle) }
    }

    private fun clickBack() = vmScope.launch {
        // Without changes the screen is left once the temp files are gone; with changes the user
        // is asked first.
        if (!state.isModified) {
            // NavigateBack is emitted only after deleteTempFiles succeeds. If it fails, the screen
            // stays and no message is shown.
            inputCardSummaryDataStore.deleteTempFiles().onSuccess { emitAction(Action.NavigateBack) }
            // Returning here keeps the unsaved-changes dialog from opening for an unmodified card.
            return@launch
        }
        // Reached only when state.isModified is true. The dialog opens only for an
        // InputUnsavedChangesComponentDataBundle.
        inputCardSummaryDataStore.getUnsavedChangesComponentDataBundle().onSuccess { bundle ->
            if (bundle is InputUnsavedChangesComponentDataBundle) {
                updateState { copy(unsavedChangesDialogBundle = bundle) }
            }
        }
    }

    /**
     * Confirming leaves without calling saveCard: the dialog closes, temp files are deleted, and
     * NavigateBack follows only if the deletion succeeds.
     */
    private fun clickConfirmUnsavedChangesDialog() = vmScope.launch {
        updateState { copy(unsavedChangesDialogBundle = null) }
        inputCardSummaryDataStore.deleteTempFiles().onSuccess { emitAction(Action.NavigateBack) }
    }

    /**
     * Saves the card. After a save the next card opens, or, when the user finishes, the screen is
     * left. A failed save shows its message and keeps the screen.
     */
    private fun saveCard(addNextCard: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // loading goes true before the call, and both the success and the failure branch set it
        // back to false.
        updateState { copy(loading = true) }
        // On success isModified becomes false, so a later ClickBack skips the unsaved-changes
        // dialog; the success value is the message shown to the user.
        inputCardSummaryDataStore.saveCard()
            .onSuccess { message ->
                updateState { copy(loading = false, isModified = false) }
                emitAction(Action.ShowMessage(message))
                // The next card is requested through Intent.InternalAddNextCard, so it passes
                // through obtainIntent like any other intent.
                if (addNextCard) obtainIntent(Intent.InternalAddNextCard) else emitAction(Action.NavigateBack)
            }
            .onFailure { exception ->
                updateState { copy(loading = false) }
                showError(exception)
            }
    }

    /**
     * Passes its own mapper to navigate, so an InputEditCardDataBundle becomes NavigateToNextCard
     * here instead of NavigateToEditCard. Other bundle types map as they do in navigate.
     */
    private fun addNextCard() = vmScope.launch(dispatcherProvider.io) {
        inputCardSummaryDataStore.getNextCardDataBundle(state.cardInputTypeMode)
            .onSuccess { bundle -> navigate(bundle) { Action.NavigateToNextCard(it) } }
            .onFailure { showError(it) }
    }

    /**
     * Turns a data bundle from the store into one Action. toEditCard lets the caller choose the
     * action for an InputEditCardDataBundle, and a bundle matching none of the listed types emits
     * nothing.
     */
    private suspend fun navigate(
        bundle: DataBundle,
        toEditCard: (InputEditCardDataBundle) -> Action = { Action.NavigateToEditCard(it) },
    ) {
        when (bundle) {
            is InputEditCardDataBundle -> emitAction(toEditCard(bundle))
            is InputSelectUnitDataBundle -> emitAction(Action.NavigateToSelectUnit(bundle))
            is DictionaryDataBundle -> emitAction(Action.NavigateToDictionary(bundle))
            is NavigateBackDataBundle -> emitAction(Action.NavigateBack)
            is MessageInfoDataBundle -> emitAction(Action.ShowMessage(bundle.message))
        }
    }

    /**
     * Failures passed here reach the view only as Action.ShowMessage, through the callback given
     * to handleError.
     */
    private suspend fun showError(exception: Throwable) {
        handleError(
            error = exception,
            handleErrorMessage = { message -> emitAction(Action.ShowMessage(message)) }
        )
    }

    /**
     * The audio player held by the data store is released when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        inputCardSummaryDataStore.releaseAudio()
    }
}
