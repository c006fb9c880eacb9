/*
 * Defines the contract for a screen where the user picks a subject for an input, and for its
 * subject dialogs. It has three parts: an immutable State snapshot, the Intents the screen can
 * send, and one-off Actions for navigation and messages. State holds the input's question and
 * answer data, the subject list and one optional bundle per menu or dialog. Every bundle field is
 * null by default.
 */
package de.obviza.shared.presentation.viewmodel.input.select_subject

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes

object InputSelectSubjectViewContract {

    /**
     * The defaults describe a fresh screen: loading is true, the subject list is empty and no
     * bundle is set. As a data class, State is updated with copy() and compared by value, so an
     * unchanged copy equals the previous state.
     */
    data class State(
        override val loading: Boolean = true,
        val selectWithResult: Boolean = false,

        // input info
        val question: String? = null,
        val answer: String? = null,
        val questionLanguageIso: String? = null,
        val answerLanguageIso: String? = null,
        val isFromDictionary: Boolean = false,

        val subjects: List<InputSubjectModel> = listOf(),
        val moreOptionsBundle: MoreOptionBundle? = null,
        val editSubjectDialogBundle: EditSubjectDialogBundle? = null,
        val addSubjectDialogBundle: AddSubjectDialogBundle? = null,
        val deleteSubjectDialogBundle: DeleteSubjectDialogBundle? = null,
        val wrongSubjectLanguagesDialogBundle: WrongSubjectLanguagesDialogBundle? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
        val languagesSet: Boolean = false,
    ) : BaseState

    /**
     * Holds only the subject that the options menu was opened for.
     */
    data class MoreOptionBundle(
        val subject: InputSubjectModel
    )

    /**
     * The name is a TextRes rather than a String, and isInputValid starts as true. The add
     * dialog's bundle starts it as false instead.
     */
    data class EditSubjectDialogBundle(
        val subjectId: String,
        val name: TextRes,
        val primaryLanguage: SupportedLanguage,
        val secondaryLanguage: SupportedLanguage,
        val languages: List<SupportedLanguage>,
        val error: TextRes? = null,
        val isInputValid: Boolean = true
    )

    /**
     * Only defaultLanguage is required, while both chosen languages may be null. That lets the add
     * dialog open with no language picked, and it begins with invalid input.
     */
    data class AddSubjectDialogBundle(
        val defaultLanguage: SupportedLanguage,
        val primaryLanguage: SupportedLanguage?,
        val secondaryLanguage: SupportedLanguage?,
        val languages: List<SupportedLanguage>,
        val error: TextRes? = null,
        val isInputValid: Boolean = false
    )

    /**
     * No field has a default, so the code and the validity flag must be given whenever the bundle
     * is built. Typed text arrives separately through ValidateCodeDeleteSubjectDialog.
     */
    data class DeleteSubjectDialogBundle(
        val subjectId: String,
        val confirmationCode: String,
        val isInputValid: Boolean
    )

    data class WrongSubjectLanguagesDialogBundle(
        val subjectId: String
    )

    /**
     * Being sealed, a when over Intent can cover every case without an else branch. Most cases are
     * plain classes, which compare by identity, so two intents with equal arguments are not equal.
     */
    sealed class Intent : BaseIntent {
        class InternalSetInputData(
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean
        ) : Intent()

        /**
         * Carries the same language and selectWithResult values as LoadAllData, but leaves out the
         * question and answer text.
         */
        class InternalCollectListData(
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean
        ) : Intent()

        class LoadAllData(
            val question: String?,
            val answer: String?,
            val questionLanguageIso: String?,
            val answerLanguageIso: String?,
            val selectWithResult: Boolean
        ) : Intent()

        class ClickShowMoreOptions(val item: InputSubjectModel) : Intent()
        data object CloseMoreOptions : Intent()
        class ClickEditSubjectOption(val subject: InputSubjectModel) : Intent()
        class UpdateEditSubjectInputDialog(val input: String) : Intent()
        data object ClickCancelEditSubjectDialog : Intent()
        data object ClickDismissEditSubjectDialog : Intent()
        /**
         * Languages travel here as ISO strings, while EditSubjectDialogBundle holds them as
         * SupportedLanguage values, so each side must convert.
         */
        class ClickConfirmEditSubjectDialog(
            val subjectId: String,
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String,
        ) : Intent()

        class ClickSubjectItem(val item: InputSubjectModel) : Intent()
        class ClickBuySubject(val item: InputSubjectModel) : Intent()
        data object ClickDismissWrongSubjectDialog : Intent()
        data object ClickCancelWrongSubjectLanguagesDialog : Intent()

        data object ClickAddSubject : Intent()
        data object ClickCancelAddSubjectDialog : Intent()
        data object ClickDismissAddSubjectDialog : Intent()
        class UpdateAddSubjectInputDialog(val input: String) : Intent()
        /**
         * Like the edit confirmation, but it has no subjectId and sends the languages as ISO
         * strings.
         */
        class ClickConfirmAddSubjectDialog(
            val name: String,
            val primaryLanguageIso: String,
            val secondaryLanguageIso: String
        ) : Intent()

        class ClickDeleteSubjectOption(val subjectId: String) : Intent()
        data object ClickDismissDeleteSubjectDialog : Intent()
        data object ClickCancelDeleteSubjectDialog : Intent()
        class ValidateCodeDeleteSubjectDialog(val userInput: String) : Intent()
        class ClickConfirmDeleteSubjectDialog(val subjectId: String) : Intent()

        class ClickSelectSubjectDialog(val subjectId: String) : Intent()

        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
        /**
         * This is a data class, unlike its sibling click intents, so two instances with the same
         * inAppId are equal.
         */
        data class ClickSuccessRedeemForFreeDialog(
            val inAppId: String
        ) : Intent()

        data object ClickBack : Intent()
    }

    /**
     * Actions are sealed like Intents. NavigateBack is the only one with no payload; every
     * navigation case carries its destination's bundle and ShowMessage carries a MessageInfo.
     */
    sealed class Action : BaseAction {
        class NavigateToBasketSummary(
            val bundle: BasketSummaryDataBundle
        ) : Action()

        class NavigateToSelectUnit(
            val bundle: InputSelectUnitDataBundle
        ) : Action()

        class NavigateBackWithResult(
            val bundle: InputSelectSubjectResultDataBundle
        ) : Action()

        data object NavigateBack : Action()

        class ShowMessage(val message: MessageInfo) : Action()
    }
}
