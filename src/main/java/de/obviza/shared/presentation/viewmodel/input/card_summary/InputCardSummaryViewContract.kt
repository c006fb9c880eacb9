/*
 * Declares the contract for the card summary screen: one immutable State, a sealed set of Intent
 * inputs, and a sealed set of Action outputs. State holds both sides of a card as matching field
 * groups for question and answer: text, audios, images, note and language. It also holds nullable
 * bundles for the more-options sheet and for the unsaved-changes, add-note and image-overview
 * dialogs. Intents carry the user's clicks and the load requests into whatever handles them.
 * Actions carry navigation targets and messages back out.
 */
package de.obviza.shared.presentation.viewmodel.input.card_summary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.bundle.AddNoteComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSummaryMoreOptionsComponentDataBundle
import de.obviza.shared.domain.model.input.bundle.InputUnsavedChangesComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.extension.emptyHtmlSource

object InputCardSummaryViewContract {

    /**
     * The defaults describe the state before anything loads: loading is true, the mode is
     * CARD_SEQUENCE_CREATION, isSelfCreated is true, and every id and ISO code is empty. As a data
     * class, it is meant to be changed with copy so that each update yields a new instance.
     */
    data class State(
        override val loading: Boolean = true,
        val cardInputTypeMode: CardInputTypeMode = CardInputTypeMode.CARD_SEQUENCE_CREATION,
        val isSelfCreated: Boolean = true,
        val isModified: Boolean = false,
        val subjectId: String = emptyString(),
        val unitId: String = emptyString(),
        val cardId: String = emptyString(),
        val questionText: HtmlSource = emptyHtmlSource,
        val questionAudios: List<InputCardAudioModel> = listOf(),
        val questionImages: List<ImageResType> = listOf(),
        val questionNote: String? = null,
        val answerText: HtmlSource = emptyHtmlSource,
        val answerAudios: List<InputCardAudioModel> = listOf(),
        val answerImages: List<ImageResType> = listOf(),
        val answerNote: String? = null,
        val questionLanguageIso: String = emptyString(),
        val answerLanguageIso: String = emptyString(),
        val questionLanguageIcon: ImageRes? = null,
        val answerLanguageIcon: ImageRes? = null,
        val moreOptionsBundle: InputSummaryMoreOptionsComponentDataBundle? = null,
        val unsavedChangesDialogBundle: InputUnsavedChangesComponentDataBundle? = null,
        val addNoteDialogBundle: AddNoteComponentDataBundle? = null,
        val imageOverviewDialogBundle: InputSummaryImageOverviewComponentDataBundle? = null
    ) : BaseState

    /**
     * Because Intent is sealed, a when over it can be exhaustive, so a newly added intent makes
     * such a when fail to compile until it is handled.
     */
    sealed class Intent : BaseIntent {
        /**
         * Only cardInputTypeMode and isModified are required. isModified has no default even
         * though it is the last parameter, so every caller must state it. All card fields default
         * to null.
         */
        class LoadAllData(
            val cardInputTypeMode: CardInputTypeMode,
            val subjectId: String? = null,
            val unitId: String? = null,
            val cardId: String? = null,
            val question: String? = null,
            val questionNote: String? = null,
            val answer: String? = null,
            val answerNote: String? = null,
            val questionLanguageIso: String? = null,
            val answerLanguageIso: String? = null,
            val isModified: Boolean,
        ) : Intent()

        class ChangeCardUnit(val bundle: InputSelectUnitResultDataBundle) : Intent()

        /**
         * isQuestion picks which side of the card the click applies to; true means the question
         * side and false means the answer side.
         */
        class ClickEdit(val isQuestion: Boolean) : Intent()
        class ClickAddNoteOption(val isQuestion: Boolean) : Intent()
        class ClickAddNote(val isQuestion: Boolean) : Intent()
        /**
         * Unlike the other note intents, this one also carries the entered note text for the
         * chosen side.
         */
        class ClickAddNoteDialog(val isQuestion: Boolean, val note: String) : Intent()
        class ClickPlayAudio(val audio: InputCardAudioModel) : Intent()
        class ClickImageItem(val image: ImageResType) : Intent()
        data object ClickDismissImageOverviewDialog : Intent()
        data object ClickShowMoreOptions : Intent()
        data object ClickDismissNoteDialog : Intent()
        data object ClickDismissUnsavedChangesDialog : Intent()
        data object ClickBack : Intent()
        data object ClickChangeUnitOption : Intent()
        data object ClickSaveCard : Intent()
        data object ClickFinishCards : Intent()

        data object CloseMoreOptions : Intent()
        data object ClickCancelUnsavedChangesDialog : Intent()
        data object ClickConfirmUnsavedChangesDialog : Intent()
        data object ClickCancelNoteDialog : Intent()

        /* internal */
        data object InternalAddNextCard : Intent()

        /**
         * Carries no data, so whatever it collects must come from the current State.
         */
        data object InternalCollectCardData : Intent()
        /**
         * Has the same card fields as LoadAllData but no mode. None of its parameters have
         * defaults, so each one, including every nullable field, must be passed explicitly.
         */
        class InternalLoadCardData(
            val subjectId: String?,
            val unitId: String?,
            val cardId: String?,
            val question: String?,
            val questionNote: String?,
            val answer: String?,
            val answerNote: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val isModified: Boolean,
        ) : Intent()

        /**
         * Carries only the mode, which is the one LoadAllData field that InternalLoadCardData
         * lacks.
         */
        class InternalSetInputData(val cardInputTypeMode: CardInputTypeMode) : Intent()
    }

    /**
     * Actions are one-off outputs, kept apart from State because they are not part of what the
     * screen renders.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        class NavigateToDictionary(val bundle: DictionaryDataBundle) : Action()
        class NavigateToSelectUnit(val bundle: InputSelectUnitDataBundle) : Action()
        /**
         * NavigateToEditCard and NavigateToNextCard take the same bundle type, so only the Action
         * subclass tells the two destinations apart.
         */
        class NavigateToEditCard(val bundle: InputEditCardDataBundle) : Action()
        class NavigateToNextCard(val bundle: InputEditCardDataBundle) : Action()

        /**
         * Carries a MessageInfo to show; it does not change State.
         */
        class ShowMessage(val message: MessageInfo) : Action()
    }
}
