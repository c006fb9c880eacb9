/*
 * Handles navigation for the games screens by wrapping a GamesNavigatorDelegate. Each overridden
 * call is first forwarded to the delegate and then applied to the QCoordinator. Pop-backs pass the
 * bundle class of the screen being left to popBack. Forward moves hand the bundle to route or
 * replaceLast, and sharing a score goes to the IntentProvider instead. Members that are not
 * overridden reach the delegate through Kotlin class delegation, so they cause no coordinator
 * change here.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class GamesNodeNavigatorImpl(
	private val coordinator: QCoordinator,
	private val delegate: GamesNavigatorDelegate,
	private val intentProvider: IntentProvider
) : GamesNavigatorDelegate by delegate {

	// FROM GamesDataBundle

	override fun popBackFromGames() {
		// The delegate hears of each call before the coordinator acts, and every method in this
		// class keeps that delegate-then-coordinator order.
		delegate.popBackFromGames()
		coordinator.popBack(GamesDataBundle::class)
	}

	override fun navigateToGame2048FromGames(bundle: Game2048DataBundle) {
		delegate.navigateToGame2048FromGames(bundle)
		// From the games list the 2048 screen is opened with route, whereas
		// navigateToGame2048FromGameSummary passes the same bundle type to replaceLast.
		coordinator.route(bundle)
	}

	override fun navigateToGamesSelectSubjectFromGames(bundle: GamesSelectSubjectDataBundle) {
		delegate.navigateToGamesSelectSubjectFromGames(bundle)
		coordinator.route(bundle)
	}

	// FROM Game2048DataBundle

	override fun popBackFromGame2048() {
		delegate.popBackFromGame2048()
		coordinator.popBack(Game2048DataBundle::class)
	}

	override fun navigateToGame2048FromGameSummary(bundle: Game2048DataBundle) {
		delegate.navigateToGame2048FromGameSummary(bundle)
		// Replaying from the summary goes through replaceLast, the same call used by the
		// true/false and word match replays below and by navigateToGameSummary.
		coordinator.replaceLast(bundle)
	}

	// FROM GameTrueFalseDataBundle

	override fun popBackFromGameTrueFalse() {
		delegate.popBackFromGameTrueFalse()
		coordinator.popBack(GameTrueFalseDataBundle::class)
	}

	override fun navigateToGameTrueFalseFromGameSummary(bundle: GameTrueFalseDataBundle) {
		delegate.navigateToGameTrueFalseFromGameSummary(bundle)
		coordinator.replaceLast(bundle)
	}

	// FROM GameWordMatchDataBundle

	override fun popBackFromGameWordMatch() {
		delegate.popBackFromGameWordMatch()
		coordinator.popBack(GameWordMatchDataBundle::class)
	}

	override fun navigateToGameWordMatchFromGameSummary(bundle: GameWordMatchDataBundle) {
		delegate.navigateToGameWordMatchFromGameSummary(bundle)
		coordinator.replaceLast(bundle)
	}

	// FROM GamesSelectSubjectDataBundle

	override fun popBackFromGamesSelectSubject() {
		delegate.popBackFromGamesSelectSubject()
		coordinator.popBack(GamesSelectSubjectDataBundle::class)
	}

	override fun navigateToBasketSummaryFromGamesSelectSubject(bundle: BasketSummaryDataBundle) {
		delegate.navigateToBasketSummaryFromGamesSelectSubject(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToGameTrueFalseFromGamesSelectSubject(bundle: GameTrueFalseDataBundle) {
		delegate.navigateToGameTrueFalseFromGamesSelectSubject(bundle)
		// Starting a true/false or word match game from subject selection uses replaceLast, while
		// the basket summary opened from the same screen uses route.
		coordinator.replaceLast(bundle)
	}

	override fun navigateToGameWordMatchFromGamesSelectSubject(bundle: GameWordMatchDataBundle) {
		delegate.navigateToGameWordMatchFromGamesSelectSubject(bundle)
		coordinator.replaceLast(bundle)
	}

	// FROM GameSummaryDataBundle

	override fun popBackFromGameSummary() {
		delegate.popBackFromGameSummary()
		coordinator.popBack(GameSummaryDataBundle::class)
	}

	override fun navigateToShareScoreFromGameSummary(bundle: DeeplinkShareShortLinkDataBundle) {
		delegate.navigateToShareScoreFromGameSummary(bundle)
		// Sharing a score makes no coordinator call, so the back stack is left as it is. After the
		// delegate is told, the bundle goes only to the IntentProvider.
		intentProvider.shareDeeplinkBundle(bundle)
	}

	override fun navigateToGameSummary(bundle: GameSummaryDataBundle) {
		delegate.navigateToGameSummary(bundle)
		// navigateToGameSummary names no source screen and calls replaceLast whichever game screen
		// invokes it.
		coordinator.replaceLast(bundle)
	}
}
