/*
 * Passes the given game to the data store's start verification and returns whatever that call
 * gives back.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.model.games.GameItemModel

class GamesVerifyGameStartSetInteractor(private val gamesDataStore: GamesDataStore) {
    fun exec(game: GameItemModel) = gamesDataStore.gameStartVerification(game)
}
