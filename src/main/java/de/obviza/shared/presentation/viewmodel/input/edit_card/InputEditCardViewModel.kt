/*
 * Runs the card editing screen, where a question side and an answer side are filled with text,
 * notes, images and audio. Each intent goes through obtainIntent to a private handler. Most
 * handlers launch a coroutine in vmScope, call InputEditCardDataStore, and then either replace the
 * state with an updated copy or emit a one-shot Action such as navigation, a message or a keyboard
 * change. The card content itself lives in the data store. This class mirrors it by collecting the
 * card, suggestion and premium-status flows into state. Edit calls pass state.cardEditInputMode,
 * so the same handlers act on whichever side is currently being edited.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.bundle.AudioOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import de.obviza.shared.domain.repository.DictionaryRepository
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.launch

/**
 * The data store is internal rather than private, so other code in the same module can reach it
 * through this view model.
 */
class InputEditCardViewModel(
    internal val inputEditCardDataStore: InputEditCardDataStore,
    private val dictionaryRepository: DictionaryRepository,
    private val userRepository: UserRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider,
) {
    /**
     * Several intents only forward to another intent, such as dismiss forwarding to cancel, so
     * both gestures share one handler. Handlers that use vmScope.launch return at once. Calling
     * them in sequence fixes the order their work starts, not the order it finishes.
     */
    override fun obtainIntent(intent: Intent) {
        // The base class sees every intent before it is routed below.
        super.obtainIntent(intent)

        when (intent) {
            is Intent.ClickAddNote -> clickAddNote()
            is Intent.ClickAddNoteDialog -> clickAddNoteDialog(intent.note)
            is Intent.ClickDismissAddNoteDialog -> obtainIntent(Intent.ClickCancelAddNoteDialog)
            is Intent.ClickCancelAddNoteDialog -> clickCancelNoteDialog()
            is Intent.LoadAllData -> {
                // This collector is started outside the initialize block. The dictionary button
                // reads state.hasPremiumAccount, so that flag has to be fed by this collector.
                obtainIntent(Intent.InternalCollectPremiumAccountStatus)
                // Inside this block, setInputData runs synchronously. The edit modes are therefore
                // already in state before loadCardData launches and before any later handler reads
                // cardEditInputMode.
                initialize {
                    obtainIntent(Intent.InternalLoadCopyright)
                    obtainIntent(
                        Intent.InternalSetInputData(
                            cardInputTypeMode = intent.cardInputTypeMode,
                            cardEditInputMode = intent.cardEditInputMode,
                        )
                    )
                    // Every field may be null and is passed unchanged. Whether a card is loaded by
                    // id or built from the given text is left to the data store.
                    obtainIntent(
                        Intent.InternalLoadCardData(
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
                        )
                    )
                }
                // These two collectors keep running while vmScope is active, because collect
                // suspends for as long as the flows emit.
                obtainIntent(Intent.InternalCollectCardData)
                obtainIntent(Intent.InternalCollectWordSuggestions)
            }
            is Intent.ClickSelectImageOption -> clickSelectImageOption()
            is Intent.ClickEditNextStep -> clickEditNextStep()
            is Intent.ClickShowAudioOptions -> clickShowAudioOptions()
            is Intent.ClickShowImageOptions -> clickShowImageOptions()
            is Intent.ClickTakePictureOption -> clickTakePictureOption()
            is Intent.ClickStartRecordingOption -> clickStartRecordingOption()
            is Intent.ClickCancelAudioRecordingDialog -> clickCancelAudioRecordingDialog()
            is Intent.ClickSaveAudioRecordOption -> obtainIntent(Intent.InternalSaveAudioRecord)
            is Intent.InternalSaveAudioRecord -> saveAudioRecord()
            is Intent.ClickBack -> clickBack()
            is Intent.InternalCloseAudioOptions -> closeAudioOptions()
            is Intent.InternalCloseAudioRecordingOptions -> closeAudioRecordingOptions()
            is Intent.ClickPauseRecordingOption -> clickPauseRecordingOption()
            is Intent.ClickResumeRecordingOption -> clickResumeRecordingOption()
            is Intent.ClickOpenDictionary -> clickOpenDictionary()
            is Intent.InternalCloseImageOptions -> closeImageOptions()
            is Intent.CaptureImage -> onSelectImage(intent.imageFile, CardMediaSource.CAMERA)
            is Intent.PickImage -> onSelectImage(intent.imageFile, CardMediaSource.GALLERY)
            is Intent.UpdateCardText -> updateWordText(intent.query)
            is Intent.ClickDeleteAudioOption -> clickDeleteAudioOption(intent.audioIndex)
            is Intent.ClickDeleteImageOption -> clickDeleteImageOption(intent.imageIndex)
            is Intent.AddImage -> addImage(intent.bundle)
            is Intent.InternalChangeCardEditInputMode -> changeCardEditInputMode(intent.editMode)
            is Intent.ClickSuggestionItem -> clickSuggestionItem(intent.suggestion)
            is Intent.ClickCancelCardEditing -> clickCancelCardEditing()
            is Intent.ClickOpenSystemAppInfoPermissionsDialog -> clickOpenSystemAppInfo()
            is Intent.StartAudioRecording -> startAudioRecording()
            is Intent.ClickPlayAudioOption -> clickPlayAudio(intent.audio)
            is Intent.ClickConfirmUnsavedChangesDialog -> clickConfirmUnsavedChangesDialog()
            is Intent.ClickCancelUnsavedChangesDialog -> clickCancelUnsavedChangesDialog()
            is Intent.ClickDismissUnsavedChangesDialog -> obtainIntent(Intent.ClickCancelUnsavedChangesDialog)
            is Intent.AudioRecordPermissionsResult -> audioRecordPermissionsResult(intent.granted)
            is Intent.CameraPermissionsResult -> cameraPermissionsResult(intent.granted)
            is Intent.ClickCancelPermissionsDialog -> clickCancelAudioRecordPermissionsDialog()
            is Intent.ClickDismissPermissionsDialog -> obtainIntent(Intent.ClickCancelPermissionsDialog)

            is Intent.InternalCollectPremiumAccountStatus -> collectPremiumAccountStatus()
            is Intent.InternalCollectCardData -> collectCardData()
            is Intent.InternalLoadCardData -> loadCardData(
                intent.subjectId,
                intent.unitId,
                intent.cardId,
                intent.question,
                intent.answer,
                intent.questionLanguageIso,
                intent.answerLanguageIso,
                intent.questionNote,
                intent.answerNote,
                intent.isModified,
            )

            is Intent.InternalSetInputData -> setInputData(
                intent.cardInputTypeMode,
                intent.cardEditInputMode,
            )

            is Intent.InternalLoadCopyright -> loadCopyright()
            is Intent.InternalLoadSuggestionsData -> loadAnswerSuggestions()
            is Intent.InternalCollectWordSuggestions -> collectWordSuggestions()
            is Intent.InternalClearSuggestionsData -> clearSuggestionsData()
            is Intent.UpdateFromDictionary -> updateFromDictionary(intent.resultDataBundle)
            is Intent.ClickShowEditOptions -> clickShowEditOptions()
            is Intent.ClickHideEditOptions -> clickHideEditOptions()
            is Intent.CloseMoreOptions -> {
                // Closing "more options" fans out to three closers. Two of them, the audio options
                // and the recording options, clear their bundle only if the data store call
                // succeeds.
                obtainIntent(Intent.InternalCloseAudioOptions)
                obtainIntent(Intent.InternalCloseAudioRecordingOptions)
                obtainIntent(Intent.InternalCloseImageOptions)
            }

            is Intent.InternalCollectAudioRecordingError -> collectAudioRecordingError()
            is Intent.InternalCollectAudioRecordingState -> collectAudioRecordingState()
        }
    }

    /**
     * These jobs are kept so that starting a new recording cancels the previous collectors first.
     * Without that, state updates and error messages would be delivered twice.
     */
    private var audioRecordingStateJob: Job? = null
    private var audioRecordingErrorJob: Job? = null

    /**
     * Mirrors the recorder's state into recordAudioOptionsBundle, which the recording dialog is
     * built from.
     */
    private fun collectAudioRecordingState() {
        audioRecordingStateJob?.cancel()
        // No dispatcher is given, so this runs in vmScope's default context. The error collector
        // below runs on io.
        audioRecordingStateJob = vmScope.launch {
            inputEditCardDataStore.audioRecorderStateFlow.collect { bundle ->
                updateState {
                    copy(
                        recordAudioOptionsBundle = bundle,
                    )
                }
            }
        }
    }

    /**
     * Forwards each recording error message from the data store to the UI as a ShowMessage action.
     */
    private fun collectAudioRecordingError() {
        audioRecordingErrorJob?.cancel()
        audioRecordingErrorJob = vmScope.launch(dispatcherProvider.io) {
            inputEditCardDataStore.getAudioRecordingMessageFlow().collect { message ->
                emitAction(Action.ShowMessage(message))
            }
        }
    }

    private fun clickHideEditOptions() = vmScope.launch {
        updateState {
            copy(
                showEditOptions = false,
            )
        }
    }

    private fun clickShowEditOptions() = vmScope.launch {
        updateState {
            copy(
                showEditOptions = true,
            )
        }
    }

    /**
     * The data store owns the suggestion list, and state only copies each emission. Clearing the
     * list in the store is what empties it here.
     */
    private fun collectWordSuggestions() = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.getWordSuggestionsFlow().collect { suggestions ->
            updateState {
                copy(
                    suggestions = suggestions,
                )
            }
        }
    }

    /**
     * Handles cancelling any permission dialog, because ClickCancelPermissionsDialog and its
     * dismiss variant both end here.
     */
    private fun clickCancelAudioRecordPermissionsDialog() = vmScope.launch {
        updateState {
            copy(
                permissionDialogBundle = null
            )
        }
    }

    /**
     * This is the last step of the recording chain: permission check, then this result, then
     * StartAudioRecording. A denied result does nothing here.
     */
    private fun audioRecordPermissionsResult(isPermissionGranted: Boolean) = vmScope.launch {
        if (isPermissionGranted) {
            obtainIntent(Intent.StartAudioRecording)
        }
    }

    /**
     * Navigates to the camera only when permission is granted. A denial leaves the screen as it
     * is.
     */
    private fun cameraPermissionsResult(isPermissionGranted: Boolean) = vmScope.launch {
        if (isPermissionGranted) {
            emitAction(Action.NavigateToTakePicture)
        }
    }

    /**
     * isExitInput is read before the bundle is cleared, because clearing it first would lose the
     * flag. If no bundle exists, the flag defaults to false and the result is NavigateBack.
     */
    private fun clickConfirmUnsavedChangesDialog() = vmScope.launch {
        val isExitInput = state.unsavedChangesDialogBundle?.isExitInput ?: false

        updateState {
            copy(
                unsavedChangesDialogBundle = null,
            )
        }

        // Temp files are deleted before leaving. If deletion fails, the dialog is already closed
        // but no navigation happens.
        val result = inputEditCardDataStore.deleteTempFiles()

        // For example, a dialog opened by clickCancelCardEditing has isExitInput true and leads
        // home. One opened by clickBack has it false and leads back one screen.
        if (result.isSuccess) {
            if (isExitInput) {
                emitAction(Action.NavigateToHome)
            } else {
                emitAction(Action.NavigateBack)
            }
        }
    }

    private fun clickCancelUnsavedChangesDialog() = vmScope.launch {
        updateState {
            copy(
                unsavedChangesDialogBundle = null,
            )
        }
    }

    /**
     * Runs on io. The action object gets this view model and the current coroutine scope.
     */
    private fun updateFromDictionary(
        resultDataBundle: DictionaryResultDataBundle,
    ) = vmScope.launch(dispatcherProvider.io) {
        // The data store applies the chosen translation; the suggestions are cleared afterwards.
        UpdateFromDictionaryAction(resultDataBundle, this@InputEditCardViewModel).invoke(this)
    }

    /**
     * A playback failure goes through handleError, and any message it produces is shown through a
     * ShowMessage action.
     */
    private fun clickPlayAudio(audio: InputCardAudioModel) =
        vmScope.launch(dispatcherProvider.io) {
            inputEditCardDataStore.playAudio(audio)
                .onFailure { exception ->
                    handleError(
                        error = exception,
                        handleErrorMessage = { message -> emitAction(Action.ShowMessage(message)) }
                    )
                }
        }

    /**
     * The result of resuming is ignored. The recorder state flow reports the new state to the
     * dialog.
     */
    private fun clickResumeRecordingOption() = vmScope.launch {
        inputEditCardDataStore.resumeAudioRecording()
    }

    /**
     * The result of pausing is ignored, as with resume.
     */
    private fun clickPauseRecordingOption() = vmScope.launch {
        inputEditCardDataStore.pauseAudioRecording()
    }

    /**
     * Unlike clickCancelAudioRecordingDialog, this handler keeps the recording dialog open if
     * cancelling fails.
     */
    private fun closeAudioRecordingOptions() = vmScope.launch {
        inputEditCardDataStore.cancelAudioRecording()
            .onSuccess {
                updateState {
                    copy(
                        recordAudioOptionsBundle = null,
                    )
                }
            }
    }

    /**
     * Not launched, so the state change is complete when this returns. LoadAllData relies on that
     * ordering.
     */
    private fun setInputData(
        cardInputTypeMode: CardInputTypeMode,
        cardEditInputMode: CardEditInputMode,
    ) {
        updateState {
            copy(
                cardInputTypeMode = cardInputTypeMode,
                cardEditInputMode = cardEditInputMode,
            )
        }
    }

    /**
     * Resets only the loading flag. The list itself empties once the store clears it and the
     * suggestions flow emits again.
     */
    private fun clearSuggestionsData() = vmScope.launch {
        updateState {
            copy(
                suggestionsLoading = false,
            )
        }
        // Called after the flag reset, so the UI stops showing loading even if clearing fails.
        inputEditCardDataStore.clearWordSuggestions()
    }

    /**
     * The permission dialog is closed only when the app info bundle is obtained, and in that case
     * the app goes straight to the system settings screen.
     */
    private fun clickOpenSystemAppInfo() = vmScope.launch {
        inputEditCardDataStore.getSystemAppInfoDataBundle()
            .onSuccess { bundle ->
                updateState {
                    copy(
                        permissionDialogBundle = null
                    )
                }
                emitAction(Action.NavigateToSystemAppInfo(bundle))
            }
    }

    /**
     * isModified comes from the card data flow. An unmodified card goes home at once. A modified
     * card opens the unsaved-changes dialog with isExitInput true.
     */
    private fun clickCancelCardEditing() = vmScope.launch {
        if (state.isModified) {
            inputEditCardDataStore.getUnsavedChangesComponentDataBundle(isExitInput = true)
                .onSuccess { bundle ->
                    emitAction(Action.HideKeyboard)
                    updateState {
                        copy(
                            unsavedChangesDialogBundle = bundle,
                        )
                    }
                }
        } else {
            emitAction(Action.NavigateToHome)
        }
    }

    /**
     * The premium flag is passed so the data store can answer with either dictionary data or a
     * message bundle. All three option panels are closed before either action is emitted.
     */
    private fun clickOpenDictionary() = vmScope.launch {
        inputEditCardDataStore.getDictionaryDataBundle(state.hasPremiumAccount)
            .onSuccess { bundle ->
                updateState {
                    copy(
                        recordAudioOptionsBundle = null,
                        imageOptionsBundle = null,
                        audiosOptionsBundle = null,
                    )
                }
                // Bundle types other than these two are ignored, so the panels stay closed with no
                // navigation or message.
                when (bundle) {
                    is DictionaryDataBundle -> emitAction(Action.NavigateToDictionary(bundle))
                    is MessageInfoDataBundle -> emitAction(Action.ShowMessage(bundle.message))
                    else -> {}
                }
            }
            .onFailure { exception ->
                handleError(
                    error = exception,
                    handleErrorMessage = { message -> emitAction(Action.ShowMessage(message)) }
                )
            }
    }

    /**
     * Two child coroutines run on the default dispatcher. The loading action starts first, and its
     * Job is handed to the suggestions action.
     */
    private fun loadAnswerSuggestions() = vmScope.launch(dispatcherProvider.default) {
        val loadingJob = launch(block = LoadingJobAction(this@InputEditCardViewModel))

        launch(block = LoadAnswerSuggestionsAction(this@InputEditCardViewModel, loadingJob))
    }

    /**
     * The text goes to the side being edited. State picks up the change only through the card data
     * flow.
     */
    private fun updateWordText(text: String) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.setText(text, state.cardEditInputMode)
    }

    /**
     * Suggestions are cleared only after the chosen one has been applied successfully.
     */
    private fun clickSuggestionItem(item: HtmlSource) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.setSuggestion(item, state.cardEditInputMode)
            .onSuccess {
                obtainIntent(Intent.InternalClearSuggestionsData)
            }
    }

    private fun loadCopyright() = vmScope.launch(dispatcherProvider.io) {
        dictionaryRepository.getDictionaryCopyright()
            .onSuccess { handle ->
                updateState {
                    copy(
                        copyright = handle.text
                    )
                }
            }
    }

    private fun onSelectImage(imageFile: ImageFile, imageSource: CardMediaSource) =
        vmScope.launch {
            // Navigation to cropping happens only on success.
            inputEditCardDataStore.getImageCropDataBundle(imageFile, imageSource)
                .onSuccess { bundle ->
                    emitAction(Action.NavigateToCropImage(bundle))
                }
        }

    /**
     * The first press on the question side only switches to the answer side. A second press, now
     * on ANSWER, builds the card summary and navigates to it.
     */
    private fun clickEditNextStep() = vmScope.launch(dispatcherProvider.io) {
        val result = when (state.cardEditInputMode) {
            CardEditInputMode.ANSWER -> inputEditCardDataStore.getCardSummaryDataBundle(state.cardInputTypeMode)
            else -> {
                obtainIntent(Intent.InternalChangeCardEditInputMode(CardEditInputMode.ANSWER))
                // Returning here keeps the summary from being requested on the same press that
                // changed sides.
                return@launch
            }
        }

        result.onSuccess { bundle ->
            emitAction(Action.NavigateToCardSummary(bundle))
        }
    }

    /**
     * The index refers to the image list of the side being edited, not the whole card.
     */
    private fun clickDeleteImageOption(imageIndex: Int) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.removeImage(imageIndex, state.cardEditInputMode)
    }

    /**
     * As with images, the index points into the audio list of the current side.
     */
    private fun clickDeleteAudioOption(audioIndex: Int) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.removeAudio(audioIndex, state.cardEditInputMode)
    }

    /**
     * Adds the cropped image from the crop screen's result to the side currently being edited.
     */
    private fun addImage(bundle: InputCropImageResultDataBundle) =
        vmScope.launch(dispatcherProvider.io) {
            inputEditCardDataStore.addImage(bundle.image, state.cardEditInputMode)
        }

    /**
     * The first card emission sets loading to false, which lets updateKeyboardVisibility show the
     * keyboard. The emission index is ignored.
     */
    private fun collectCardData() = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.getCardDataFlow().collectIndexed { _, card ->
            updateState {
                copy(
                    loading = false,
                    isDictionaryAvailable = card.supportsDictionary,
                    isModified = card.isModified,
                    question = card.question,
                    answer = card.answer,
                )
            }
        }
    }

    /**
     * The keyboard check runs after the mode change, so switching sides brings the keyboard back
     * once loading is over.
     */
    private fun changeCardEditInputMode(editMode: CardEditInputMode) = vmScope.launch {
        updateState {
            copy(
                cardEditInputMode = editMode,
            )
        }
        updateKeyboardVisibility()
    }

    /**
     * All arguments come unchanged from the LoadAllData intent.
     */
    private fun loadCardData(
        subjectId: String?,
        unitId: String?,
        cardId: String?,
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
        questionNote: String?,
        answerNote: String?,
        isModified: Boolean,
    ) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.loadCardData(
            subjectId,
            unitId,
            cardId,
            question,
            answer,
            questionLanguageIso,
            answerLanguageIso,
            questionNote,
            answerNote,
            isModified,
        ).onSuccess {
            // The keyboard appears here only if the card flow has already cleared loading.
            // Otherwise nothing is shown at this point.
            updateKeyboardVisibility()
        }
    }

    /**
     * Shared by loading and side switching. While state.loading is true it emits nothing.
     */
    internal fun updateKeyboardVisibility() = vmScope.launch {
        if (!state.loading) {
            emitAction(Action.ShowKeyboard)
        }
    }

    /**
     * The dialog is closed before the recording is cancelled, and the cancel result is ignored, so
     * this path always closes the dialog.
     */
    private fun clickCancelAudioRecordingDialog() = vmScope.launch {
        updateState {
            copy(
                recordAudioOptionsBundle = null,
            )
        }
        inputEditCardDataStore.cancelAudioRecording()
    }

    private fun clickCancelNoteDialog() = vmScope.launch {
        updateState {
            copy(
                addNoteDialogBundle = null,
            )
        }
    }

    /**
     * The dialog is closed first, and the recording is saved to the side being edited. The save
     * result is ignored.
     */
    private fun saveAudioRecord() = vmScope.launch {
        updateState {
            copy(
                recordAudioOptionsBundle = null,
            )
        }
        inputEditCardDataStore.saveRecordedAudio(state.cardEditInputMode)
    }

    /**
     * The note dialog bundle depends on the current side, so the dialog opens for the question or
     * answer note.
     */
    private fun clickAddNote() = vmScope.launch {
        inputEditCardDataStore.getAddNoteDataBundle(state.cardEditInputMode)
            .onSuccess { bundle ->
                updateState {
                    copy(
                        addNoteDialogBundle = bundle,
                    )
                }
            }
    }

    /**
     * The dialog stays open if adding the note fails, so the text is not lost.
     */
    private fun clickAddNoteDialog(note: String) = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.addNote(note, state.cardEditInputMode)
            .onSuccess {
                updateState {
                    copy(
                        addNoteDialogBundle = null,
                    )
                }
            }
    }

    /**
     * The image options panel is closed before moving to the image picker.
     */
    private fun clickSelectImageOption() = vmScope.launch {
        updateState {
            copy(
                imageOptionsBundle = null,
            )
        }
        emitAction(Action.NavigateToSelectImage)
    }

    /**
     * The keyboard is hidden before asking the store, even if the call fails. An options bundle
     * opens the audio options sheet. A recording bundle starts the permission check that can lead
     * to StartAudioRecording.
     */
    private fun clickShowAudioOptions() = vmScope.launch {
        emitAction(Action.HideKeyboard)
        inputEditCardDataStore.getAudioOptionsDataBundle(state.cardEditInputMode)
            .onSuccess { bundle ->
                when (bundle) {
                    is AudioOptionsComponentDataBundle -> {
                        updateState {
                            copy(audiosOptionsBundle = bundle)
                        }
                    }
                    is RecordAudioComponentDataBundle -> {
                        emitAction(Action.CheckAudioRecordPermissions)
                    }
                    else -> {}
                }
            }
    }

    /**
     * Unlike the audio options, the keyboard is hidden only when the image options bundle is
     * obtained.
     */
    private fun clickShowImageOptions() = vmScope.launch {
        inputEditCardDataStore.getImageOptionsDataBundle()
            .onSuccess { bundle ->
                emitAction(Action.HideKeyboard)

                updateState {
                    copy(
                        imageOptionsBundle = bundle,
                    )
                }
            }
    }

    /**
     * The state and error collectors start only after a successful start. Each start cancels the
     * collectors from any earlier recording.
     */
    private fun startAudioRecording() = vmScope.launch(dispatcherProvider.io) {
        inputEditCardDataStore.startRecording().onSuccess {
            obtainIntent(Intent.InternalCollectAudioRecordingState)
            obtainIntent(Intent.InternalCollectAudioRecordingError)
        }
    }

    /**
     * Recording itself starts only after AudioRecordPermissionsResult reports a grant.
     */
    private fun clickStartRecordingOption() = vmScope.launch {
        emitAction(Action.CheckAudioRecordPermissions)
    }

    /**
     * The image options are closed first. The camera screen follows from CameraPermissionsResult.
     */
    private fun clickTakePictureOption() = vmScope.launch {
        updateState {
            copy(
                imageOptionsBundle = null,
            )
        }
        emitAction(Action.CheckCameraPermissions)
    }

    /**
     * Playback has to stop before the audio options close. If stopping fails, the sheet stays
     * open.
     */
    private fun closeAudioOptions() = vmScope.launch {
        inputEditCardDataStore.stopAudioPlayback()
            .onSuccess {
                updateState {
                    copy(
                        audiosOptionsBundle = null,
                    )
                }
            }
    }

    private fun closeImageOptions() = vmScope.launch {
        updateState {
            copy(
                imageOptionsBundle = null,
            )
        }
    }

    /**
     * There are three cases. On the answer side, back returns to the question side. On an
     * unmodified card, temp files are deleted and the screen goes back on success. On a modified
     * card, the unsaved-changes dialog opens with isExitInput false.
     */
    private fun clickBack() = vmScope.launch {
        if (state.cardEditInputMode == CardEditInputMode.ANSWER) {
            obtainIntent(Intent.InternalChangeCardEditInputMode(CardEditInputMode.QUESTION))
            return@launch
        }

        if (!state.isModified) {
            inputEditCardDataStore.deleteTempFiles()
                .onSuccess {
                    emitAction(Action.NavigateBack)
                }
            return@launch
        }

        inputEditCardDataStore.getUnsavedChangesComponentDataBundle(isExitInput = false)
            .onSuccess { bundle ->
                emitAction(Action.HideKeyboard)
                updateState {
                    copy(unsavedChangesDialogBundle = bundle)

                }
            }
    }

    /**
     * Runs on io and keeps state.hasPremiumAccount current, which clickOpenDictionary reads.
     */
    private fun collectPremiumAccountStatus() = vmScope.launch(dispatcherProvider.io) {
        userRepository.userPremiumStatusFlow.collect { hasPremiumAccount ->
            updateState {
                copy(
                    hasPremiumAccount = hasPremiumAccount,
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Audio resources are released after the base class has cleared.
        inputEditCardDataStore.releaseAudio()
    }
}
