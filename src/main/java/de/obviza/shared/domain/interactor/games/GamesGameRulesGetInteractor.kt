/*
 * Fetches the game rules by delegating to the games data store, without suspending.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore

class GamesGameRulesGetInteractor(private val gamesDataStore: GamesDataStore) {
    fun exec() = gamesDataStore.getGameRules()
}
