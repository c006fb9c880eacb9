package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore

/**
 * Interactor to store whether the star info dialog should be shown.
 */
class GamesShowStarInfoDialogSetInteractor(private val gamesDataStore: GamesDataStore) {
    /**
     * Unlike the getter, this takes no game; only the flag is passed on.
     */
    suspend fun exec(show: Boolean): Result<Unit> {
        return gamesDataStore.setShowStarInfoDialogGames(show)
    }
}
