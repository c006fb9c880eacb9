/*
 * Forwards a resume request to the true/false data store and returns its Result unchanged.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore

class GameTrueFalseResumeGameSetInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore,
) {

    suspend fun exec(): Result<Unit> = gameTrueFalseDataStore.resumeGame()
}
