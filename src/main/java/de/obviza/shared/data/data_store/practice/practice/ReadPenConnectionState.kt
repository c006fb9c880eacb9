/*
 * Emits the single value 0 to the collector, then returns.
 */
package de.obviza.shared.data.data_store.practice.practice

import kotlinx.coroutines.flow.FlowCollector

class ReadPenConnectionState {

    suspend operator fun invoke(collector: FlowCollector<Int>) {
        collector.emit(0)
    }
}
