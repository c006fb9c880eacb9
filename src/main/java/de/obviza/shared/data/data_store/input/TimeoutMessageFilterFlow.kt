/*
 * Wraps a Long flow so collectors receive only its non-positive values, filtered per collection by
 * TimeoutMessageFilterCollector.
 */
package de.obviza.shared.data.data_store.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimeoutMessageFilterFlow(
        private val source:Flow<Long>
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        source.collect(TimeoutMessageFilterCollector(collector))
    }
}
