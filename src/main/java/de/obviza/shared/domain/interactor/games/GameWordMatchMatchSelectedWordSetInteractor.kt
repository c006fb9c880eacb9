/*
 * Passes a word card to the word-match data store's matchSelectedWord and returns its Result. Only
 * this second word is passed, not a first one.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel

class GameWordMatchMatchSelectedWordSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(secondWord: GameWordMatchWordCardModel): Result<Unit> =
        gameWordMatchDataStore.matchSelectedWord(secondWord)

}
