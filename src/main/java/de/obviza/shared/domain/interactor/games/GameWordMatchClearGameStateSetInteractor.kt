/*
 * Asks the word-match data store to clear its game state and returns the store's Result unchanged.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore

class GameWordMatchClearGameStateSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(): Result<Unit> = gameWordMatchDataStore.clearGameState()

}
