/*
 * Declares the word match game. State loads for a subject in normal mode or not, and further pages
 * are loaded on request. A match takes two steps: a card is preselected, and matchSelectedWord
 * then receives only the second card. invertWordSelection acts on a single card. Game state,
 * loading state and progress are read through flows.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import kotlinx.coroutines.flow.Flow

interface GameWordMatchDataStore {
    suspend fun collectGameStateFlow(): Flow<GameWordMatchStateModel>

    suspend fun getLoadingStateFlow(): Flow<GameLoadingStateModel>

    suspend fun collectProgressFlow(): Flow<GameWordMatchProgressStateModel>

    suspend fun resumeGame(): Result<Unit>

    suspend fun pauseGame(): Result<Unit>

    suspend fun loadGameState(subjectId: String, isNormalMode: Boolean): Result<Unit>

    suspend fun tryLoadNextPage(): Result<Unit>

    suspend fun preselectWord(word: GameWordMatchWordCardModel): Result<Unit>

    suspend fun matchSelectedWord(secondWord: GameWordMatchWordCardModel): Result<Unit>

    suspend fun invertWordSelection(word: GameWordMatchWordCardModel): Result<Unit>

    suspend fun clearGameState(): Result<Unit>
}
