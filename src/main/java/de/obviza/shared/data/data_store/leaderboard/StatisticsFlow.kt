package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives a flow of [FlowDataHolder] instances containing maps of statistics. Maps the [StatisticsCollector]
 * to each item in the upstream Flow.
 * @param upstream flow of [FlowDataHolder] instances to be transformed.
 * @param dataStore used for parameter in [StatisticsCollector].
 */
internal class StatisticsFlow(
    private val upstream: Flow<FlowDataHolder<*>>,
    private val dataStore: LeaderboardDataStoreImpl,
) : Flow<LeaderboardStatisticTabContentModel?> {
    /**
     * A fresh StatisticsCollector is built per subscriber, and each one resolves entries against
     * whatever tab is current when a holder arrives.
     */
    override suspend fun collect(collector: FlowCollector<LeaderboardStatisticTabContentModel?>) {
        upstream.collect(
            StatisticsCollector(collector, dataStore)
        )
    }
}
