/*
 * Suspends while the home data store fills in the phase default values, returning whatever the
 * store returns.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore

class HomeFulfillPhaseDefaultValuesInteractor(
    private val homeDataStore: HomeDataStore
) {

    suspend fun exec() = homeDataStore.fulfillPhaseDefaultValues()
}
