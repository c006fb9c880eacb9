/*
 * Saves the 2048 game state through the data store's suspending saveGameState and returns its
 * result.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048SaveGameStateSetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    suspend fun exec() = gameDataStore.saveGameState()
}
