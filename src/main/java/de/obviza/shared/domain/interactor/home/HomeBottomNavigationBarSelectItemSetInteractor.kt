/*
 * Forwards an item the caller picked to the home data store for selection as the bottom navigation
 * bar item.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel

class HomeBottomNavigationBarSelectItemSetInteractor(
    private val homeDataStore: HomeDataStore
) {

    /**
     * Does not suspend; the return type is inferred from selectNavigationBarItem.
     */
    fun exec(item: HomeBottomNavigationBarItemModel) =
        homeDataStore.selectNavigationBarItem(item)
}
