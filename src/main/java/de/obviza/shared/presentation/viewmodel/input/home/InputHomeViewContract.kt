/*
 * Defines the contract for the input home screen: an immutable State snapshot, the Intents the
 * screen sends in, and the Actions it receives back. State holds the subject list plus one
 * nullable bundle each for the more-options view and the edit, add, delete and redeem-for-free
 * dialogs. Intents carry taps, dialog input and confirmations, while Actions carry navigation
 * bundles or a message. The dialog bundle types at the end are the payloads those State fields
 * hold.
 */
package de.obviza.shared.presentation.viewmodel.input.home

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes

object InputHomeViewContract {

    /**
     * With no arguments, State has loading true, an empty subject list and every bundle null.
     */
    data class State(
        override val loading: Boolean = true,
        val subjects: List<InputSubjectModel> = emptyList(),

        val moreOptionBundle: MoreOptionBundle? = null,
        val editSubjectDialogBundle: EditSubjectDialogBundle? = null,
        val addSubjectDialogBundle: AddSubjectDialogBundle? = null,
        val deleteSubjectDialogBundle: DeleteSubjectDialogBundle? = null,

        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState

    sealed class Intent : BaseIntent {

        data object LoadAllData : Intent()

        data object InternalCollectListData : Intent()

        data class ClickSubjectItem(val item: InputSubjectModel) : Intent()

        data class ClickShowMoreOptions(val item: InputSubjectModel) : Intent()

        data object CloseMoreOptions : Intent()

        /**
         * Carries only the raw text typed so far; the subject id and languages for the edit dialog
         * are kept in EditSubjectDialogBundle.
         */
        data class UpdateEditSubjectInputDialog(val input: String) : Intent()

        data class UpdateAddSubjectInputDialog(val input: String) : Intent()

        /**
         * Carries the text typed in the delete dialog; DeleteSubjectDialogBundle keeps the
         * confirmationCode and an isInputValid flag for it.
         */
        data class ValidateCodeDeleteSubjectDialog(val userInput: String) : Intent()

        data class ClickBuySubject(val item: InputSubjectModel) : Intent()

        data class ClickEditSubjectOption(val subject: InputSubjectModel) : Intent()

        data class ClickEditSubject(val subject: InputSubjectModel) : Intent()

        data class ClickDeleteSubjectOption(val subjectId: String) : Intent()

        data class ClickDeleteSubject(val subjectId: String) : Intent()

        data object ClickDismissEditSubjectDialog : Intent()

        /**
         * Languages arrive here as ISO strings, while EditSubjectDialogBundle holds them as
         * SupportedLanguage values.
         */
        data class ClickConfirmEditSubjectDialog(
            val subjectId: String,
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String,
        ) : Intent()

        data object ClickCancelEditSubjectDialog : Intent()

        data object ClickAddSubject : Intent()

        data object ClickDismissAddSubjectDialog : Intent()

        data class ClickConfirmAddSubjectDialog(
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String,
        ) : Intent()

        data object ClickCancelAddSubjectDialog : Intent()

        data class ClickConfirmDeleteSubjectDialog(val subjectId: String) : Intent()

        data object ClickDismissDeleteSubjectDialog : Intent()

        data object ClickCancelDeleteSubjectDialog : Intent()

        data object ClickSearchWord : Intent()

        data object ClickDismissRedeemForFreeDialog : Intent()

        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()

        data object ClickCancelRedeemForFreeDialog : Intent()
    }

    /**
     * Actions are kept apart from State; each navigation action carries the data bundle for its
     * target screen.
     */
    sealed class Action : BaseAction {

        data class NavigateToInputSearchWord(val bundle: InputSearchWordDataBundle) : Action()

        data class NavigateToSelectUnit(val bundle: InputSelectUnitDataBundle) : Action()

        data class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * The name is a TextRes rather than a String. isInputValid defaults to true, so an edit dialog
     * starts valid, while AddSubjectDialogBundle defaults to false.
     */
    data class EditSubjectDialogBundle(
        val subjectId: String,

        val name: TextRes,
        val primaryLanguage: SupportedLanguage,
        val secondaryLanguage: SupportedLanguage,

        val languages: List<SupportedLanguage>,

        val error: TextRes? = null,
        val isInputValid: Boolean = true,
    )

    /**
     * Holds no name or subject id, only a default language and the language choices.
     */
    data class AddSubjectDialogBundle(
        val defaultLanguage: SupportedLanguage,
        val languages: List<SupportedLanguage>,

        val error: TextRes? = null,
        val isInputValid: Boolean = false,
    )

    /**
     * isInputValid has no default, so every caller must pass it explicitly.
     */
    data class DeleteSubjectDialogBundle(
        val subjectId: String,
        val confirmationCode: String,
        val isInputValid: Boolean,
    )

    /**
     * Wraps the whole subject model whose options are open, not just its id.
     */
    data class MoreOptionBundle(
        val subject: InputSubjectModel,
    )
}
