/*
 * Supplies the word-match data store's loading-state flow to callers unchanged. Because exec is a
 * suspend function, it must be called from a coroutine before the flow is collected.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import kotlinx.coroutines.flow.Flow

class GameWordMatchLoadingStateFlowGetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(): Flow<GameLoadingStateModel> =
        gameWordMatchDataStore.getLoadingStateFlow()

}
