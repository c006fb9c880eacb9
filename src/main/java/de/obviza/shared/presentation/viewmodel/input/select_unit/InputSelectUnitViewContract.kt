/*
 * Defines the contract of a screen for choosing a unit inside a subject: one immutable State, the
 * Intents a view model receives and the Actions it emits for navigation. Each overlay (add, edit
 * and delete dialogs, plus the more-options sheet) has its own nullable bundle field in State. The
 * data-loading intents carry the same subject, card text, language and flag values that State
 * keeps.
 */
package de.obviza.shared.presentation.viewmodel.input.select_unit

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.TextRes

class InputSelectUnitViewContract {

    /**
     * Defaults describe a screen before any data arrives: loading is true, subjectId is empty and
     * units is an empty list. The question, answer and their language ISO codes are nullable and
     * are carried next to the subject id.
     */
    data class State(
        override val loading: Boolean = true,
        val selectWithResult: Boolean = false,
        val subjectId: String = emptyString(),
        val question: String? = null,
        val answer: String? = null,
        val questionLanguageIso: String? = null,
        val answerLanguageIso: String? = null,
        val header: SubjectCompactInfoModel? = null,
        val units: List<InputUnitModel> = emptyList(),
        val addUnitDialogBundle: AddUnitDialogBundle? = null,
        val editUnitDialogBundle: EditUnitDialogBundle? = null,
        val moreOptionsBundle: MoreOptionsBundle? = null,
        val deleteUnitDialogBundle: DeleteUnitDialogBundle? = null,
        val isFromSelectSubject: Boolean = false,
    ) : BaseState

    /**
     * No name is stored here, only validation feedback, and isInputValid starts false.
     */
    data class AddUnitDialogBundle(
        val error: TextRes? = null,
        val isInputValid: Boolean = false,
    )

    /**
     * Unlike the add bundle, this one is built around an existing unit id and name, and
     * isInputValid defaults to true.
     */
    data class EditUnitDialogBundle(
        val unitId: String,
        val unitName: TextRes,
        val error: TextRes? = null,
        val isInputValid: Boolean = true,
    )

    /**
     * Holds the whole InputUnitModel rather than only its id.
     */
    data class MoreOptionsBundle(
        val unit: InputUnitModel,
    )

    /**
     * Pairs the unit to delete with a prepared description text.
     */
    data class DeleteUnitDialogBundle(
        val unitId: String,
        val description: TextRes,
    )

    sealed class Intent : BaseIntent {
        /**
         * LoadAllData, Init and InternalSetInputData carry the same seven fields, so adding a
         * field to one usually means adding it to the others.
         */
        class LoadAllData(
            val subjectId: String,
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean,
            val isFromSelectSubject: Boolean,
        ) : Intent()
        class Init(
            val subjectId: String,
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean,
            val isFromSelectSubject: Boolean,
        ) : Intent()
        object ClickBack : Intent()
        object ClickAddUnit : Intent()
        class UpdateAddUnitInputDialog(val input: String) : Intent()
        /**
         * The confirmed name travels in the intent itself and is not read from the add bundle,
         * which stores no name.
         */
        class ClickConfirmAddUnitDialog(val name: String) : Intent()
        object ClickCancelAddUnitDialog : Intent()
        object ClickDismissAddUnitDialog : Intent()
        class ClickShowMoreOptions(val item: InputUnitModel) : Intent()
        object CloseMoreOptions : Intent()
        class ClickEditUnitOption(val unit: InputUnitModel) : Intent()
        class UpdateEditUnitInputDialog(val input: String) : Intent()
        /**
         * Carries both the unit id and the new name, so confirming does not depend on
         * EditUnitDialogBundle still being set.
         */
        class ClickConfirmEditUnitDialog(val unitId: String, val name: String) : Intent()
        object ClickCancelEditUnitDialog : Intent()
        object ClickDismissEditUnitDialog : Intent()
        class ClickUnitItem(val unitId: String) : Intent()
        class ClickDeleteUnitOption(val unitId: String) : Intent()
        class ClickConfirmDeleteUnitDialog(val unitId: String) : Intent()
        object ClickCancelDeleteUnitDialog : Intent()
        object ClickDismissDeleteUnitDialog : Intent()
        class InternalSetInputData(
            val subjectId: String,
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean,
            val isFromSelectSubject: Boolean,
        ) : Intent()
        class InternalCollectSubjectHeaderData(val subjectId: String) : Intent()
        /**
         * Carries selectWithResult next to the subject id.
         */
        class InternalCollectListData(
            val subjectId: String,
            val selectWithResult: Boolean,
        ) : Intent()
    }

    /**
     * Apart from NavigateBack, each action is a plain class, so two instances holding the same
     * bundle are not equal.
     */
    sealed class Action : BaseAction {
        class NavigateToCardSummary(val bundle: InputCardSummaryDataBundle) : Action()
        class NavigateToEditCard(val bundle: InputEditCardDataBundle) : Action()
        class NavigateBackWithResult(val bundle: InputSelectUnitResultDataBundle) : Action()
        data object NavigateBack : Action()
    }
}
