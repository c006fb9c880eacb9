/*
 * Supplies the true/false game's progress as a Flow of Float values obtained from the data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore
import kotlinx.coroutines.flow.Flow

class GameTrueFalseGameProgressFlowInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore
) {

    suspend fun exec(): Flow<Float> = gameTrueFalseDataStore.collectProgress()

}
