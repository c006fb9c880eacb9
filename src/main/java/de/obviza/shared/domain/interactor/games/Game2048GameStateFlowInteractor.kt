/*
 * Hands callers the 2048 game state Flow straight from the injected data store, returned as is
 * with no mapping or filtering.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.Game2048DataStore
import de.obviza.shared.domain.model.games.game_2048.Game2048StateModel
import kotlinx.coroutines.flow.Flow

class Game2048GameStateFlowInteractor(
    private val gameDataStore: Game2048DataStore,
) {
    fun exec(): Flow<Game2048StateModel> = gameDataStore.collectGameState()
}
