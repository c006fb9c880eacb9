/*
 * Forwards a 2048 move in the given direction to the data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore
import de.obviza.shared.domain.model.games.game_2048.Direction

class Game2048MakeMoveSetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    /**
     * Suspends until the store's move returns, and passes its result through.
     */
    suspend fun exec(direction: Direction) = gameDataStore.move(direction)
}
