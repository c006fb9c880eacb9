/*
 * Declares the true/false game lifecycle: load it for a subject, pause and resume it, record each
 * answer as correct or not, and clear it. The game state, the loading state and a float progress
 * are each exposed as flows obtained through suspend calls.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel
import kotlinx.coroutines.flow.Flow

interface GameTrueFalseDataStore {
    suspend fun collectGameState(): Flow<GameTrueFalseStateModel>

    suspend fun getLoadingStateFlow(): Flow<GameLoadingStateModel>

    suspend fun collectProgress(): Flow<Float>

    suspend fun resumeGame(): Result<Unit>

    suspend fun pauseGame(): Result<Unit>

    suspend fun loadGameState(subjectId: String): Result<Unit>

    suspend fun setUserAnswer(isCorrect: Boolean): Result<Unit>

    suspend fun clearGameState(): Result<Unit>
}
