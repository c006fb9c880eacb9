package de.obviza.ui.node.games

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.GamesViewContract
import de.obviza.shared.presentation.viewmodel.games.game_true_false.GameTrueFalseViewContract

/**
 * Maps each Games list action to its navigator call; ShowMessage goes to the message host.
 */
internal fun GamesNavigatorDelegate.handle(
    action: GamesViewContract.Action,
    message: MessageManager,
) = when (action) {
    is GamesViewContract.Action.NavigateBack -> popBackFromGames()
    is GamesViewContract.Action.NavigateToGame2048 -> navigateToGame2048FromGames(action.bundle)
    is GamesViewContract.Action.NavigateToGamesSelectSubject ->
        navigateToGamesSelectSubjectFromGames(action.bundle)
    is GamesViewContract.Action.ShowMessage -> message.send(action.message)
}

/**
 * Maps each True/False game action to its navigator call.
 */
internal fun GamesNavigatorDelegate.handleAction(action: GameTrueFalseViewContract.Action) =
    when (action) {
        is GameTrueFalseViewContract.Action.NavigateBack -> popBackFromGameTrueFalse()
        is GameTrueFalseViewContract.Action.NavigateToGameSummary -> navigateToGameSummary(action.bundle)
    }
