/*
 * Restarts the 2048 game through the data store's suspending restartGame and passes its result
 * through.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048RestartGameSetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    suspend fun exec() = gameDataStore.restartGame()
}
