/*
 * Defines the contract for the card-editing screen: an immutable State snapshot, the Intent inputs
 * and the Action outputs for navigation, keyboard, permission checks and messages. Click and
 * result intents come first, and internal ones follow the marker comment. The request LoadAllData
 * carries the same twelve fields that InternalLoadCardData and InternalSetInputData carry between
 * them. All three hierarchies are nested in one object, so callers name them as
 * InputEditCardViewContract.State, .Intent and .Action.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.PermissionComponentDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.AudioOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.ImageOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.model.image.ImageFile

/**
 * Turns off the MaxLineLength lint check for the whole object, including every nested declaration
 * below it.
 */
@Suppress("MaxLineLength")
object InputEditCardViewContract {

    data class State(
        override val loading: Boolean = true,
        val hasPremiumAccount: Boolean = false,
        val isDictionaryAvailable: Boolean = false,
        val cardEditInputMode: CardEditInputMode = CardEditInputMode.QUESTION,
        val cardInputTypeMode: CardInputTypeMode = CardInputTypeMode.CARD_SEQUENCE_CREATION,
        val isModified: Boolean = false,
        val question: InputCardPartModel = InputCardPartModel(),
        val answer: InputCardPartModel = InputCardPartModel(),
        val suggestions: List<HtmlSource> = listOf(),
        val suggestionsLoading: Boolean = false,
        val addNoteDialogBundle: AddNoteComponentDataBundle? = null,
        val recordAudioOptionsBundle: RecordAudioComponentDataBundle? = null,
        val unsavedChangesDialogBundle: InputUnsavedChangesComponentDataBundle? = null,
        val permissionDialogBundle: PermissionComponentDataBundle? = null,
        val imageOptionsBundle: ImageOptionsComponentDataBundle? = null,
        val audiosOptionsBundle: AudioOptionsComponentDataBundle? = null,
        val copyright: TextRes? = null,
        val showEditOptions: Boolean = false
    ) : BaseState

    /**
     * Sealed, so a when over Intent that lists every subclass needs no else branch. Adding a
     * subclass breaks each such exhaustive when until it handles the new case. Parameterless
     * intents are data objects, so each has one instance and a toString that shows its name.
     */
    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()

        data object ClickCancelCardEditing : Intent()

        data object ClickEditNextStep : Intent()

        data object ClickShowEditOptions : Intent()

        data object ClickHideEditOptions : Intent()

        data object ClickOpenDictionary : Intent()

        data object ClickAddNote : Intent()

        data object ClickDismissAddNoteDialog : Intent()

        data object ClickConfirmUnsavedChangesDialog : Intent()

        data object ClickDismissUnsavedChangesDialog : Intent()

        data object ClickCancelUnsavedChangesDialog : Intent()

        data object ClickOpenSystemAppInfoPermissionsDialog : Intent()

        data object ClickSelectImageOption : Intent()

        data object ClickTakePictureOption : Intent()

        data object ClickStartRecordingOption : Intent()

        data object ClickPauseRecordingOption : Intent()

        data object ClickResumeRecordingOption : Intent()

        data object ClickSaveAudioRecordOption : Intent()

        data object ClickDismissPermissionsDialog : Intent()

        data object ClickCancelPermissionsDialog : Intent()

        data object ClickShowImageOptions : Intent()

        data object CloseMoreOptions : Intent()

        data object ClickShowAudioOptions : Intent()

        /**
         * A plain class, not a data class. Equality is by identity, so two ClickAddNoteDialog
         * values with the same note are not equal, and toString does not show the note. The same
         * holds for every parameterized Intent and Action in this object.
         */
        class ClickAddNoteDialog(val note: String) : Intent()

        data object ClickCancelAddNoteDialog : Intent()

        data object ClickCancelAudioRecordingDialog : Intent()

        class ClickPlayAudioOption(val audio: InputCardAudioModel) : Intent()

        /**
         * audioIndex may be any Int, and nothing in this class limits it to the existing audios,
         * so a negative or too large index is passed on as given.
         */
        class ClickDeleteAudioOption(val audioIndex: Int) : Intent()

        /**
         * Like ClickDeleteAudioOption, imageIndex is not range-checked here.
         */
        class ClickDeleteImageOption(val imageIndex: Int) : Intent()

        class ClickSuggestionItem(val suggestion: HtmlSource) : Intent()

        /**
         * Carries only the text, with no field saying whether the question or the answer is meant.
         */
        class UpdateCardText(val query: String) : Intent()

        /**
         * Entry request for the screen. cardId, question, answer, both language codes and both
         * notes may be null. subjectId, unitId, both modes and isModified must always be given.
         * Its twelve fields are exactly those of InternalLoadCardData and InternalSetInputData
         * combined.
         */
        class LoadAllData(
            val subjectId: String,
            val unitId: String,
            val cardId: String?,
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val cardEditInputMode: CardEditInputMode,
            val cardInputTypeMode: CardInputTypeMode,
            val questionNote: String?,
            val answerNote: String?,
            val isModified: Boolean
        ) : Intent()

        /**
         * CaptureImage and PickImage have the same shape, a single ImageFile, and differ only by
         * type.
         */
        class CaptureImage(val imageFile: ImageFile) : Intent()

        class PickImage(val imageFile: ImageFile) : Intent()

        class AddImage(val bundle: InputCropImageResultDataBundle) : Intent()

        class UpdateFromDictionary(val resultDataBundle: DictionaryResultDataBundle) : Intent()

        /**
         * granted holds the outcome of the camera permission request, true or false.
         */
        class CameraPermissionsResult(val granted: Boolean) : Intent()

        class AudioRecordPermissionsResult(val granted: Boolean) : Intent()

        // Internal Intents:
        data object StartAudioRecording : Intent()

        data object InternalCloseImageOptions : Intent()

        data object InternalCloseAudioOptions : Intent()

        data object InternalCloseAudioRecordingOptions : Intent()

        data object InternalCollectPremiumAccountStatus : Intent()

        data object InternalLoadCopyright : Intent()

        data object InternalCollectAudioRecordingState : Intent()

        data object InternalCollectAudioRecordingError : Intent()

        data object InternalSaveAudioRecord : Intent()

        data object InternalLoadSuggestionsData : Intent()

        data object InternalClearSuggestionsData : Intent()

        data object InternalCollectCardData : Intent()

        data object InternalCollectWordSuggestions : Intent()

        /**
         * The same fields as LoadAllData without the two mode fields, which are carried by
         * InternalSetInputData instead.
         */
        class InternalLoadCardData(
            val subjectId: String,
            val unitId: String,
            val cardId: String?,
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val questionNote: String?,
            val answerNote: String?,
            val isModified: Boolean
        ) : Intent()

        class InternalSetInputData(
            val cardInputTypeMode: CardInputTypeMode,
            val cardEditInputMode: CardEditInputMode
        ) : Intent()

        /**
         * Carries a single CardEditInputMode, whereas InternalSetInputData sets both modes
         * together.
         */
        class InternalChangeCardEditInputMode(val editMode: CardEditInputMode) : Intent()
    }

    /**
     * A sealed hierarchy kept apart from State, so navigation, keyboard, permission-check and
     * message requests are never held in the State snapshot.
     */
    sealed class Action : BaseAction {
        data object NavigateToHome : Action()

        data object NavigateBack : Action()

        data object HideKeyboard : Action()

        data object ShowKeyboard : Action()

        data object NavigateToSelectImage : Action()

        data object NavigateToTakePicture : Action()

        /**
         * Each navigation Action that has a destination payload wraps exactly one data bundle.
         */
        class NavigateToSystemAppInfo(val bundle: SystemAppInfoDataBundle) : Action()

        class NavigateToCropImage(val bundle: InputCropImageDataBundle) : Action()

        class NavigateToCardSummary(val bundle: InputCardSummaryDataBundle) : Action()

        class NavigateToDictionary(val bundle: DictionaryDataBundle) : Action()

        class ShowMessage(val message: MessageInfo) : Action()

        /**
         * Carries no payload, unlike the intents CameraPermissionsResult and
         * AudioRecordPermissionsResult, which hold the granted flag.
         */
        data object CheckCameraPermissions : Action()

        data object CheckAudioRecordPermissions : Action()
    }
}
