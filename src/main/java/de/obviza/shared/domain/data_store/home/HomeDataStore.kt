/*
 * Contract behind the home screen's bottom navigation bar and the routines it starts. The bar's
 * items reach callers only through the FlowDataHolder flow, since loadBottomNavigationBarListData
 * reports nothing but success or failure. Every call returns a Result, and the suspend calls need
 * a coroutine.
 */
package de.obviza.shared.domain.data_store.home

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import kotlinx.coroutines.flow.Flow

interface HomeDataStore {
    fun getBottomNavigationBarListDataFlow(): Flow<FlowDataHolder<List<HomeBottomNavigationBarItemModel>>>
    suspend fun loadBottomNavigationBarListData(): Result<Unit>
    suspend fun startUserRoutines(): Result<Unit>
    /**
     * Does not suspend and yields an Int, while selectDefaultNavigationBarItem suspends and
     * returns the chosen item itself.
     */
    fun selectNavigationBarItem(item: HomeBottomNavigationBarItemModel): Result<Int>
    suspend fun selectDefaultNavigationBarItem(): Result<HomeBottomNavigationBarItemModel>
    /**
     * The deeplink URL may be null.
     */
    suspend fun handlePostDeeplink(postDeeplinkUrl: String?): Result<Unit>

    /** Stores the default phases when none exist yet. */
    suspend fun fulfillPhaseDefaultValues(): Result<Unit>
    fun setupReminders(): Result<Unit>
    fun resetYesterdayConsumedStars(): Result<Unit>
}
