/*
 * Asks the word-match data store to pause the game and returns the store's Result unchanged.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore

class GameWordMatchPauseGameSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(): Result<Unit> = gameWordMatchDataStore.pauseGame()

}
