/*
 * Suspends while the home data store loads the bottom navigation bar list data, then returns the
 * store's Result.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore

class HomeBottomNavigationBarLoadListDataGetInteractor(
    private val homeDataStore: HomeDataStore
) {

    suspend fun exec(): Result<Unit> = homeDataStore.loadBottomNavigationBarListData()
}
