/*
 * Forwards one word card to the word-match data store's invertWordSelection and returns its
 * Result. The interactor holds no state and makes no checks of its own.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameWordMatchDataStore
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel

class GameWordMatchInvertWordSelectionSetInteractor(
    private val gameWordMatchDataStore: GameWordMatchDataStore
) {

    suspend fun exec(word: GameWordMatchWordCardModel): Result<Unit> =
        gameWordMatchDataStore.invertWordSelection(word)

}
