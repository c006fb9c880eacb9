/*
 * Declares the contract for a screen that lists game subjects for one game type: a State snapshot,
 * the Intents sent into it and the Actions sent out of it. State holds a loading flag, the chosen
 * game type, the subject list and two optional dialog bundles. Intents carry user clicks and
 * internal steps, each with the subject or id it needs. Actions request navigation with a bundle
 * or show a message.
 */
package de.obviza.shared.presentation.viewmodel.games.select_subject

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle

object GamesSelectSubjectViewContract {

    /**
     * A default State has loading true, no game type, an empty subject list and both dialog
     * bundles null, so it carries no data until a copy fills it in.
     */
    data class State(
        override val loading: Boolean = true,
        val gameType: GameType? = null,
        val subjects: List<GamesSubjectModel> = emptyList(),
        val wordMatchDialogBundle: WordMatchDialogBundle? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState

    /**
     * Being sealed, Intent lets a Kotlin `when` cover every subtype without an else branch.
     */
    sealed class Intent : BaseIntent {
        data class LoadAllData(val gameType: GameType) : Intent()

        data class InternalSetInputData(val gameType: GameType) : Intent()
        data object InternalCollectListData : Intent()
        data object ClickBack : Intent()
        data class ClickSubjectItem(val item: GamesSubjectModel) : Intent()
        data class ClickBuySubject(val item: GamesSubjectModel) : Intent()

        data object ClickWordMatchDialogDismiss : Intent()

        data class ClickWordMatchDialogExplore(val subject: GamesSubjectModel) : Intent()
        data class ClickWordMatchDialogNormal(
            val subject: GamesSubjectModel,
            val isReadyForNormalMode: Boolean,
        ) : Intent()
        data object ClickDismissRedeemForFreeDialog : Intent()
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
    }

    /**
     * Sealed like Intent, so handling every Action can be checked at compile time.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()
        data class NavigateToGameWordMatch(val bundle: GameWordMatchDataBundle) : Action()
        data class NavigateToGameTrueFalse(val bundle: GameTrueFalseDataBundle) : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * A plain class rather than a data class, so equality is by reference: two States holding
     * separate bundles with the same values compare unequal.
     */
    class WordMatchDialogBundle(
        val subject: GamesSubjectModel,
        val isNormalModeReady: Boolean,
    )
}
