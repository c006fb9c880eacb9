package de.obviza.shared.data.data_store.practice.practice

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * This class delivers [Int] values of zero or greater.
 */
class PenConnectionStateFilter(private val upstream: Flow<Int>) : Flow<Int> {
    /**
     * Negative states are dropped. Zero and above pass through unchanged and in order.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { state ->
            if (state >= 0) {
                collector.emit(state)
            }
        }
    }
}
