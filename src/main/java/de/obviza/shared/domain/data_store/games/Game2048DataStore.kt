/*
 * Declares the 2048 game contract: state is loaded, changed by moves or a restart, and saved, and
 * it is read only through collectGameState. The star count and the star info dialog flag are read
 * and set through Result calls.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.domain.model.games.game_2048.Game2048StateModel
import kotlinx.coroutines.flow.Flow

interface Game2048DataStore {

    fun collectGameState(): Flow<Game2048StateModel>

    fun loadGameState(): Result<Unit>

    fun getStarsCount(): Result<Int>

    suspend fun saveGameState(): Result<Unit>

    suspend fun restartGame(): Result<Unit>

    fun setShowStarInfoDialogGames(show: Boolean): Result<Unit>

    fun getShowStarInfoDialogGames(): Result<Boolean>

    suspend fun move(direction: Direction): Result<Unit>

}
