/*
 * Groups the state, inputs and outgoing events of the 2048 game screen in one object, each built
 * on a shared base type. State holds what is drawn, Intent lists user clicks, moves and lifecycle
 * events plus two internal steps, and Action lists navigation targets and messages.
 */
package de.obviza.shared.presentation.viewmodel.games.game2048

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.domain.model.games.game_2048.Game2048StateModel
import de.obviza.shared.domain.model.message.MessageInfo

object Game2048ViewContract {

    /**
     * The defaults give a new State loading set to true, with no game model and neither dialog
     * bundle.
     */
    data class State(
        override val loading: Boolean = true,
        val gameState: Game2048StateModel? = null,
        val aboutGameDialogBundle: AboutGameDialogBundle? = null,
        val starInfoDialogBundle: StarInfoDialogBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object ClickInfo : Intent()
        data object ClickDismissAboutGameDialog : Intent()
        data object ClickGotItAboutGameDialog : Intent()

        data class ClickDoNotShowAgainStarInfoDialog(val doNotShow: Boolean) : Intent()
        data object ClickLetsPlayStarInfoDialog : Intent()
        data object ClickLaterPlayStarInfoDialog : Intent()
        data object ClickDismissStarInfoDialog : Intent()
        data object ClickRestart : Intent()
        /**
         * OnMove is a plain class, not a data class, so two moves in the same direction are not
         * equal.
         */
        class OnMove(val direction: Direction) : Intent()
        data object ClickBack : Intent()
        data object OnPause : Intent()
        // Internal
        data object InternalStartGame : Intent()
        data object InternalCollectGameState : Intent()
    }

    sealed class Action : BaseAction {
        data class NavigateToGameSummary(val bundle: GameSummaryDataBundle) : Action()
        data object NavigateBack : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * Both bundles are plain classes, so they compare by reference.
     */
    class AboutGameDialogBundle
    /**
     * stars accepts any Int, because no range is checked here.
     */
    class StarInfoDialogBundle(val stars: Int)

}
