/*
 * Defines the contract between the games screen and its view model: an immutable State snapshot,
 * one-off Actions for navigation and messages, and Intents that the screen or the view model
 * itself sends. Dialog content lives in nullable bundle fields of State, and each dialog has its
 * own dismiss and button intents.
 */
package de.obviza.shared.presentation.viewmodel.games

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.TextRes

object GamesViewContract {

    /**
     * A default State has loading set to true, zero stars and empty game lists.
     */
    data class State(
        override val loading: Boolean = true,
        val stars: Int = 0,
        val educationalGames: List<GameItemModel> = emptyList(),
        val starGames: List<GameItemModel> = emptyList(),
        val aboutGamesDialogBundle: AboutGamesDialogBundle? = null,
        val starInfoDialogBundle: StarInfoDialogBundle? = null,
    ) : BaseState

    class AboutGamesDialogBundle(
        val rules: List<TextRes>
    )

    /**
     * Holds its own star count, separate from State.stars.
     */
    class StarInfoDialogBundle(
        val game: GameItemModel,
        val stars: Int,
    )

    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        /**
         * Each navigation action carries the data bundle its destination needs.
         */
        class NavigateToGame2048(val bundle: Game2048DataBundle) : Action()

        class NavigateToGamesSelectSubject(val bundle: GamesSelectSubjectDataBundle) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()
    }

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()

        data object InternalLoadGamesData : Intent()

        data object ClickBack : Intent()

        data class ClickGameItem(val game: GameItemModel) : Intent()

        data object ClickInfo : Intent()

        data object ClickStars : Intent()

        data object ClickDismissAboutGamesDialog : Intent()

        data object ClickGotItAboutGamesDialog : Intent()

        data object ClickDismissStarInfoDialog : Intent()

        data object ClickLaterPlayStarInfoDialog : Intent()

        /**
         * Carries the game itself, while the later-play intent carries nothing.
         */
        data class ClickLetsPlayStarInfoDialog(val game: GameItemModel) : Intent()

        /**
         * Carries the chosen flag value rather than toggling a stored one.
         */
        data class ClickDoNotShowAgainStarInfoDialog(val doNotShow: Boolean) : Intent()

    }

}
