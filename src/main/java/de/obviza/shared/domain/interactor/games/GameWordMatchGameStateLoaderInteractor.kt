/*
 * Loads word-match game state for one subject and mode through the data store. It forwards both
 * arguments by name and returns the store's Result.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore

class GameWordMatchGameStateLoaderInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(
        subjectId: String,
        isNormalMode: Boolean
    ): Result<Unit> = gameWordMatchDataStore.loadGameState(
        subjectId = subjectId,
        isNormalMode = isNormalMode
    )

}
