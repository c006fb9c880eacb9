/*
 * Gives the true/false game's loading state as a Flow taken from the data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import kotlinx.coroutines.flow.Flow

class GameTrueFalseLoadingStateFlowGetInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore,
) {
    /**
     * The flow is only returned here and is not collected.
     */
    suspend fun exec(): Flow<GameLoadingStateModel> = gameTrueFalseDataStore.getLoadingStateFlow()
}
