/*
 * Holds the state, intents and actions of a screen that filters subjects and their cards by a
 * search query, together with the data bundles for its more-options, edit-subject and
 * delete-subject dialogs. State, every Intent and every Action implement the shared BaseState,
 * BaseIntent and BaseAction types. State carries the query, the subject list, a loading flag and
 * one nullable bundle per dialog or sheet. Intents that act on a subject carry either the whole
 * subject model or its id.
 */
package de.obviza.shared.presentation.viewmodel.input.search_word

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputCardItemModel
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes

/**
 * Nests every contract type in one object, so callers name them as
 * InputSearchWordViewContract.State, Intent and so on.
 */
object InputSearchWordViewContract {
    /**
     * loading defaults to true, so a State built with no arguments starts as loading with an empty
     * query and an empty list. Each dialog bundle defaults to null.
     */
    data class State(
        override val loading: Boolean = true,
        val searchQuery: String = emptyString(),
        val subjects: List<InputSubjectWithCardsModel> = emptyList(),
        val moreOptionsBundle: MoreOptionsBundle? = null,
        val editSubjectDialogBundle: EditSubjectDialogBundle? = null,
        val deleteSubjectDialogBundle: DeleteSubjectDialogBundle? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState

    /**
     * Because the class is sealed, a when over Intent can be exhaustive. Cases without a payload
     * are data objects. Cases with a payload are plain classes, except
     * ClickSuccessRedeemForFreeDialog, so only that one compares equal by its fields.
     */
    sealed class Intent : BaseIntent {
        class UpdateSearchQuery(val searchQuery: String) : Intent()
        class ClickCardItem(val item: InputCardItemModel) : Intent()
        class ClickBuySubject(val item: InputSubjectWithCardsModel) : Intent()

        data object InternalLoadListData : Intent()
        data object InternalStartSearch : Intent()
        data object InternalCollectListData : Intent()

        data object ClickBack : Intent()
        data object ClickEnterNewWord : Intent()

        class ClickShowMoreOptions(val item: InputSubjectWithCardsModel) : Intent()
        data object CloseMoreOptions : Intent()

        class ClickEditSubjectOption(val subject: InputSubjectWithCardsModel) : Intent()
        class ClickEditSubject(val subject: InputSubjectWithCardsModel) : Intent()
        class UpdateEditSubjectInputDialog(val input: String) : Intent()
        data object ClickDismissEditSubjectDialog : Intent()
        data object ClickCancelEditSubjectDialog : Intent()
        /**
         * Carries both languages as ISO code strings, whereas EditSubjectDialogBundle holds them
         * as SupportedLanguage values.
         */
        class ClickConfirmEditSubjectDialog(
            val subjectId: String,
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String
        ) : Intent()

        class ClickDeleteSubjectOption(val subjectId: String) : Intent()
        class ClickDeleteSubject(val subjectId: String) : Intent()
        class ValidateCodeDeleteSubjectDialog(val userInput: String) : Intent()
        data object ClickDismissDeleteSubjectDialog : Intent()
        data object ClickCancelDeleteSubjectDialog : Intent()
        class ClickConfirmDeleteSubjectDialog(val subjectId: String) : Intent()

        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()

        data object LoadAllData : Intent()
    }

    /**
     * Because the class is sealed, every Action case can be matched exhaustively. Each navigation
     * case except NavigateBack carries the bundle for its target screen.
     */
    sealed class Action : BaseAction {
        class NavigateToCard(val bundle : InputCardSummaryDataBundle) : Action()
        class NavigateToSelectSubject(val bundle : InputSelectSubjectDataBundle) : Action()
        data object NavigateBack : Action()
        class NavigateToBasketSummary(val bundle : BasketSummaryDataBundle) : Action()

        data object HideKeyboard : Action()
        data object ShowKeyboard : Action()
        data object ResetScrollToTop : Action()

        class ShowMessage(val message : MessageInfo) : Action()
    }

    data class MoreOptionsBundle(
        val subject: InputSubjectWithCardsModel
    )

    /**
     * error defaults to null and isInputValid to true, so a bundle built from only the required
     * fields reports no error.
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
     * Unlike EditSubjectDialogBundle, isInputValid has no default here, so every construction site
     * must supply it.
     */
    data class DeleteSubjectDialogBundle(
        val subjectId: String,
        val confirmationCode: String,
        val isInputValid: Boolean
    )
}
