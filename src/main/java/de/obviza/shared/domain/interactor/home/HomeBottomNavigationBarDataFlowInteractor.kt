/*
 * Gives callers the home data store's bottom navigation bar item list as a Flow, each emission
 * wrapped in FlowDataHolder.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import kotlinx.coroutines.flow.Flow

class HomeBottomNavigationBarDataFlowInteractor(
    private val homeDataStore: HomeDataStore
) {

    /**
     * Each call to exec calls getBottomNavigationBarListDataFlow again and returns that flow as
     * is.
     */
    fun exec(): Flow<FlowDataHolder<List<HomeBottomNavigationBarItemModel>>> =
        homeDataStore.getBottomNavigationBarListDataFlow()
}
