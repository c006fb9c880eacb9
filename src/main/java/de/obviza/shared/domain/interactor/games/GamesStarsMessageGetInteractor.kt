/*
 * Gets the stars message for a given star count straight from the games data store.
 */
package de.obviza.shared.domain.interactor.games

import de.obviza.shared.domain.data_store.games.GamesDataStore

class GamesStarsMessageGetInteractor(private val gamesDataStore: GamesDataStore) {
    fun exec(starsCount: Int) = gamesDataStore.getStarsMessage(starsCount)
}
