/*
 * Clears the true/false game state through the data store's suspending clearGameState call.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore

class GameTrueFalseClearGameStateSetInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore
) {

    suspend fun exec() = gameTrueFalseDataStore.clearGameState()

}
