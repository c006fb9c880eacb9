package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.model.games.GamesModel
import kotlinx.coroutines.flow.Flow

/**
 * Interactor to get the games data.
 * returns flow of [GamesModel] object that is the current state of games.
 */
class GamesDataFlowInteractor(private val gamesDataStore: GamesDataStore) {
    /**
     * Suspends only to obtain the flow; each state arrives once the returned Flow is collected.
     */
    suspend fun exec(): Flow<GamesModel> {
        return gamesDataStore.getGamesDataFlow()
    }
}
