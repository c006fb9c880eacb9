/*
 * Resumes the word match game by handing the call straight to the data store and returning its
 * Result unchanged.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore

/**
 * Resume the game.
 */
class GameWordMatchResumeGameSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {
    suspend fun exec(): Result<Unit> {
        return gameWordMatchDataStore.resumeGame()
    }
}
