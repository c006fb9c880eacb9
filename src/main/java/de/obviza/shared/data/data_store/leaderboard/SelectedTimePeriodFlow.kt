package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.domain.model.enums.LeaderboardTimePeriod
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps selected time period in [upstream] to a [LeaderboardTimePeriodItemModel] model using [dataStore].
 *
 * @param upstream flow of selected time period.
 * @param dataStore is used to map the selected time period to a [LeaderboardTimePeriodItemModel] model.
 */
internal class SelectedTimePeriodFlow(
    private val upstream: Flow<LeaderboardTimePeriod>,
    private val dataStore: LeaderboardDataStoreImpl,
) : Flow<LeaderboardTimePeriodItemModel> {
    /**
     * Each call wraps the downstream collector anew, so every subscriber collects upstream
     * separately and gets its own getTimePeriodModel lookup for each emitted period.
     */
    override suspend fun collect(collector: FlowCollector<LeaderboardTimePeriodItemModel>) {
        upstream.collect(
            SelectedTimePeriodCollector(
                collector = collector,
                dataStore = dataStore,
            )
        )
    }

}
