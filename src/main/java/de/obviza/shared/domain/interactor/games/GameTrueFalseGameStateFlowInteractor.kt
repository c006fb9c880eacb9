/*
 * Exposes the true/false game state Flow held by the data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel
import kotlinx.coroutines.flow.Flow

class GameTrueFalseGameStateFlowInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore
) {

    /**
     * Because exec suspends, it must run in a coroutine even just to get the flow, before any
     * collecting.
     */
    suspend fun exec(): Flow<GameTrueFalseStateModel> = gameTrueFalseDataStore.collectGameState()

}
