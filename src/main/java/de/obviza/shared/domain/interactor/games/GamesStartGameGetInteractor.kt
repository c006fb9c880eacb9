/*
 * Starts the given game through the games data store and returns its result as is.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.model.games.GameItemModel

class GamesStartGameGetInteractor(private val gamesDataStore: GamesDataStore) {
    fun exec(game: GameItemModel) = gamesDataStore.startGame(game)
}
