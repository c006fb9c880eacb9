/*
 * Has the home data store select its default bottom navigation bar item, suspending until done,
 * and returns the selected item wrapped in a Result.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel

class HomeBottomNavigationBarDefaultSelectSetInteractor(
    private val homeDataStore: HomeDataStore
) {

    suspend fun exec(): Result<HomeBottomNavigationBarItemModel> =
        homeDataStore.selectDefaultNavigationBarItem()
}
