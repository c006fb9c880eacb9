package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.model.games.GameItemModel

/**
 * Interactor to get whether the star info dialog should be shown
 * for the given game.
 */
class GamesShowStarInfoDialogGetInteractor(private val gamesDataStore: GamesDataStore) {
    /**
     * Answer depends on the game; a failed lookup is a failed Result, not false.
     */
    suspend fun exec(game: GameItemModel): Result<Boolean> {
        return gamesDataStore.showStarInfoDialogGames(game)
    }
}
