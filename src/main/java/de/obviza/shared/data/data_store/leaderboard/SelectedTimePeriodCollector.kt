package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.domain.model.enums.LeaderboardTimePeriod
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a selected time period and maps it to a [LeaderboardTimePeriodItemModel] model using [dataStore].
 *
 * @param collector is used to emit a [LeaderboardTimePeriodItemModel] result.
 * @param dataStore is used to map the selected time period to a [LeaderboardTimePeriodItemModel] model.
 */
internal class SelectedTimePeriodCollector<T>(
    private val collector: FlowCollector<LeaderboardTimePeriodItemModel>,
    private val dataStore: LeaderboardDataStoreImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unconstrained, so this cast is the only type check: any value that is not a
        // LeaderboardTimePeriod throws ClassCastException and ends the collection.
        val selectedTimePeriod = value as LeaderboardTimePeriod
        val selectedTimeModel = dataStore.getTimePeriodModel(selectedTimePeriod)
        collector.emit(selectedTimeModel)
    }

}
