/*
 * Has the home data store reset yesterday's consumed stars through a plain, non-suspending call.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.data_store.home.HomeDataStore

class HomeResetYesterdayConsumedStarsSetInteractor(private val homeDataStore: HomeDataStore) {

    fun exec() = homeDataStore.resetYesterdayConsumedStars()
}
