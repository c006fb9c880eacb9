/*
 * Routes each action from the games subject-selection screen either to a navigator call (back,
 * true/false game, word-match game, basket summary) or to the message manager, forwarding the
 * action's bundle or message unchanged.
 */
package de.obviza.ui.node.games

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract

/**
 * The when is the expression body with no else branch, so it must stay exhaustive: a new Action
 * subtype needs its own branch here before this compiles.
 */
internal fun handleGamesSelectSubjectAction(
    action: GamesSelectSubjectViewContract.Action,
    navigator: GamesNavigatorDelegate,
    message: MessageManager
) = when (action) {
    is GamesSelectSubjectViewContract.Action.NavigateBack ->
        navigator.popBackFromGamesSelectSubject()
    is GamesSelectSubjectViewContract.Action.NavigateToGameTrueFalse ->
        navigator.navigateToGameTrueFalseFromGamesSelectSubject(action.bundle)
    is GamesSelectSubjectViewContract.Action.ShowMessage -> message.send(action.message)

    is GamesSelectSubjectViewContract.Action.NavigateToBasketSummary ->
        navigator.navigateToBasketSummaryFromGamesSelectSubject(action.bundle)
    is GamesSelectSubjectViewContract.Action.NavigateToGameWordMatch ->
        navigator.navigateToGameWordMatchFromGamesSelectSubject(action.bundle)
}
