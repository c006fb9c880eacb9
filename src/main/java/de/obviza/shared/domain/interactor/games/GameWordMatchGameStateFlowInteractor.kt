/*
 * Returns the word-match data store's game state flow unchanged. Since exec is a suspend function,
 * even obtaining the flow must happen inside a coroutine.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameWordMatchStateModel
import kotlinx.coroutines.flow.Flow

class GameWordMatchGameStateFlowInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(): Flow<GameWordMatchStateModel> =
        gameWordMatchDataStore.collectGameStateFlow()

}
