package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits each status's teltetec suggestion and skips statuses whose suggestion is null or blank.
 */
class TeltetecSuggestionFlow(private val upstream: Flow<PracticeCardStatusModel>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(TeltetecSuggestionCollector(collector))
    }
}
