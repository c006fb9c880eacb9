/*
 * Passes the user's answer flag straight to the true/false data store's setUserAnswer and returns
 * that Result as is.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GameTrueFalseDataStore

class GameTrueFalseUserAnswerSetInteractor(
    private val gameTrueFalseDataStore: GameTrueFalseDataStore,
) {

    suspend fun exec(isCorrect: Boolean): Result<Unit> =
        gameTrueFalseDataStore.setUserAnswer(isCorrect)
}
