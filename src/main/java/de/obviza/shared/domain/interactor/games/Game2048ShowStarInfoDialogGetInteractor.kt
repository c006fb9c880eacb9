/*
 * Reads the star info dialog flag for games from the 2048 data store, without suspending.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048ShowStarInfoDialogGetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    fun exec() = gameDataStore.getShowStarInfoDialogGames()
}
