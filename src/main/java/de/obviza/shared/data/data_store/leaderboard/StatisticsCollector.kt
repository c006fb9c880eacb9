package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives a [FlowDataHolder] instance containing a map. Extracts the [LeaderboardStatisticTabContentModel]
 * from the map based on the currently selected tab in the [LeaderboardDataStoreImpl] and emits it.
 *
 * @param collector is used to emit a [LeaderboardStatisticTabContentModel] from the map contained
 * in the [FlowDataHolder].
 * @param dataStore used to get the currently selected tab.
 */

internal class StatisticsCollector<T>(
    private val collector: FlowCollector<LeaderboardStatisticTabContentModel?>,
    private val dataStore: LeaderboardDataStoreImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val statisticsDataHolder = value as FlowDataHolder<*>
        // The holder's value must be a Map; any other type throws ClassCastException here.
        val statisticsData = statisticsDataHolder.value as Map<*, *>
        // The tab is read on each emission, not once at subscription, so changing the tab alone
        // emits nothing until the next holder arrives.
        val currentTab = dataStore.currentTab

        // A missing key or a null entry emits null.
        val leaderboardContentModel = statisticsData[currentTab] as LeaderboardStatisticTabContentModel?

        collector.emit(leaderboardContentModel)
    }

}
