package de.obviza.ui.node.games

import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewModel

/**
 * Loads all necessary data to present the content for specific game type.
 * Uses [LoadAllData] intent to fetch the data.
 *
 * @param viewModel A [GamesSelectSubjectViewModel] instance, passed as a parameter,
 * that is used to push intents.
 * @param node The node whose game type will be passed to an intent.
 */
internal fun onAppearLoadAllData(
    viewModel: GamesSelectSubjectViewModel,
    node: GamesSelectSubjectNode
) {
    // Only the node's game type is forwarded. The view model decides what that game type needs, so
    // this function stays the same for every game.
    viewModel.obtainIntent(
        GamesSelectSubjectViewContract.Intent.LoadAllData(node.gameType)
    )
}
