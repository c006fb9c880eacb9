/*
 * Exposes the word-match data store's progress flow to callers without transforming it. Because
 * exec is a suspend function, even getting the flow needs a coroutine.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import kotlinx.coroutines.flow.Flow

class GameWordMatchGameProgressFlowInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(): Flow<GameWordMatchProgressStateModel> =
        gameWordMatchDataStore.collectProgressFlow()

}
