/*
 * Navigation callbacks for games: the games hub, subject selection, the three games (2048,
 * true/false, word match) and the game summary. 2048 opens straight from the hub, while true/false
 * and word match open from subject selection; all three can be reopened from the summary.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface GamesNavigatorDelegate {
    fun popBackFromGames()
    fun navigateToGamesSelectSubjectFromGames(bundle: GamesSelectSubjectDataBundle)
    fun navigateToGameTrueFalseFromGamesSelectSubject(bundle: GameTrueFalseDataBundle)
    fun navigateToGameWordMatchFromGamesSelectSubject(bundle: GameWordMatchDataBundle)
    fun navigateToGame2048FromGames(bundle: Game2048DataBundle)
    fun popBackFromGamesSelectSubject()
    fun navigateToGame2048FromGameSummary(bundle: Game2048DataBundle)
    fun navigateToBasketSummaryFromGamesSelectSubject(bundle: BasketSummaryDataBundle)
    fun navigateToGameTrueFalseFromGameSummary(bundle: GameTrueFalseDataBundle)
    fun navigateToGameWordMatchFromGameSummary(bundle: GameWordMatchDataBundle)
    fun popBackFromGame2048()
    fun popBackFromGameTrueFalse()
    fun popBackFromGameWordMatch()
    /**
     * One summary entry point serves every game through a GameSummaryDataBundle; from there a
     * score can be shared through a short-link bundle.
     */
    fun navigateToGameSummary(bundle: GameSummaryDataBundle)
    fun popBackFromGameSummary()
    fun navigateToShareScoreFromGameSummary(bundle: DeeplinkShareShortLinkDataBundle)
}
