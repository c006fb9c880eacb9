package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel

/**
 * Preselects the given word card in the word match game.
 */
class GameWordMatchPreselectWordSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {
    /**
     * Hands the card to the data store unchecked; failures come back inside the Result.
     */
    suspend fun exec(word: GameWordMatchWordCardModel): Result<Unit> {
        return gameWordMatchDataStore.preselectWord(word)
    }
}
