/*
 * Starts loading the 2048 game state through a single non-suspending call on the data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048GameStateLoaderInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    fun exec() = gameDataStore.loadGameState()
}
