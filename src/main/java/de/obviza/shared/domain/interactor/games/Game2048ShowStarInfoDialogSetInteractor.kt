/*
 * Stores the given show flag for the games star info dialog in the 2048 data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore

class Game2048ShowStarInfoDialogSetInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    fun exec(show: Boolean) = gameDataStore.setShowStarInfoDialogGames(show)
}
