/*
 * Returns the star count read from the 2048 data store, without suspending.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048StarsGetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    fun exec() = gameDataStore.getStarsCount()
}
