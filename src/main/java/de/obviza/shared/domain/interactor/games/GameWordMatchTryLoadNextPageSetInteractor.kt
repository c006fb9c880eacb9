package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore

/**
 * Tries to load the next page of the word match game.
 */
class GameWordMatchTryLoadNextPageSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {
    /**
     * The data store decides if a page loads; errors stay in the Result.
     */
    suspend fun exec(): Result<Unit> {
        return gameWordMatchDataStore.tryLoadNextPage()
    }
}
