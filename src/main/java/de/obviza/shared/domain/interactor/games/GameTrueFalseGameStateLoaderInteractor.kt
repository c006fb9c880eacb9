/*
 * Loads the true/false game state for one subject by passing the subject id straight to the data
 * store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore

class GameTrueFalseGameStateLoaderInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore
) {

    suspend fun exec(subjectId: String) = gameTrueFalseDataStore.loadGameState(subjectId)

}
