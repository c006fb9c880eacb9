/*
 * Declares the message types for the library home screen: the view sends Intent objects, renders
 * one immutable State, and reacts to Action objects that carry navigation targets or a message.
 * State holds the subject list plus four optional bundles, null by default, with the data for the
 * more-options sheet and the edit, delete and redeem-for-free dialogs. The intents are grouped by
 * those overlays, and each dialog has its own confirm, cancel and dismiss variants.
 */
package de.obviza.shared.presentation.viewmodel.library.home

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes

object LibraryHomeViewContract {

    // region Intent
    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object InternalCollectListData: Intent()
        /**
         * These are plain classes rather than data classes, so two instances with the same item
         * are never equal and have no generated copy or toString. Any code that compares intents
         * sees each click as distinct.
         */
        class ClickSubjectItem(val item: LibrarySubjectModel) : Intent()
        class ClickBuySubject(val item: LibrarySubjectModel) : Intent()
        class ClickShowMoreOptions(val item: LibrarySubjectModel) : Intent()
        data object CloseMoreOptions : Intent()
        data object ClickSearchWord : Intent()
        data object ClickFindMoreBooks : Intent()

        class ClickEditSubjectOption(val subject: LibrarySubjectModel) : Intent()
        class ClickEditMoreOption(val subject: LibrarySubjectModel) : Intent()
        class UpdateEditSubjectInputDialog(val input: String) : Intent()
        /**
         * The languages arrive as ISO strings, while EditSubjectDialogBundle holds
         * SupportedLanguage values, so the receiver has to map between the two.
         */
        class ClickConfirmEditSubjectDialog(
            val subjectId: String,
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String,
        ) : Intent()
        data object ClickDismissEditSubjectDialog : Intent()
        data object ClickCancelEditSubjectDialog : Intent()

        class ClickDeleteSubjectOption(val subjectId: String) : Intent()
        class ClickDeleteMoreOption(val subjectId: String) : Intent()
        data object ClickCancelDeleteSubjectDialog : Intent()
        data object ClickDismissDeleteSubjectDialog : Intent()
        /**
         * Carries the raw typed text; the bundle's isInputValid field is where the outcome of the
         * check is kept.
         */
        class ValidateCodeDeleteSubjectDialog(val userInput: String) : Intent()
        class ClickConfirmDeleteSubjectDialog(val subjectId: String) : Intent()

        /**
         * This is the only data class among the intents that take parameters, so two instances
         * with the same inAppId compare equal.
         */
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()
        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
    }
    // endregion Intent

    // region State

    data class MoreOptionBundle(
        val subject: LibrarySubjectModel
    )

    /**
     * The defaults open the dialog with no error and valid input. The name is a TextRes, while the
     * typed input arrives as a String.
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
     * Has no defaults, so every field must be supplied when the bundle is built.
     */
    data class DeleteSubjectDialogBundle(
        val subjectId: String,
        val confirmationCode: String,
        val isInputValid: Boolean,
    )

    /**
     * loading defaults to true, so a new State renders as loading with no subjects until a copy
     * sets loading to false.
     */
    data class State(
        override val loading: Boolean = true,
        val subjects: List<LibrarySubjectModel> = emptyList(),
        val moreOptionBundle: MoreOptionBundle? = null,
        val editSubjectDialogBundle: EditSubjectDialogBundle? = null,
        val deleteSubjectDialogBundle: DeleteSubjectDialogBundle? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState
    // endregion State

    // region Action
    sealed class Action : BaseAction {
        /**
         * Actions are plain classes too, so equal payloads do not make equal actions.
         */
        class NavigateToLibrary(val bundle: LibraryDataBundle): Action()
        class NavigateToInputSearchWord(val bundle: InputSearchWordDataBundle): Action()
        class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle): Action()
        class NavigateToShopBooksSearch(val bundle: ShopBooksSearchDataBundle): Action()
        class ShowMessage(val message: MessageInfo) : Action()
    }
    // endregion Action
}
