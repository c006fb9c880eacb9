/*
 * Pauses the true/false game by delegating to the data store's suspending pauseGame.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore

class GameTrueFalsePauseGameSetInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore
) {

    suspend fun exec() = gameTrueFalseDataStore.pauseGame()

}
