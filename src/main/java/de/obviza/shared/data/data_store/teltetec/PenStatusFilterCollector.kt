/*
 * Guards a downstream collector and forwards the statuses it accepts in their upstream order.
 */
package de.obviza.shared.data.data_store.teltetec

import kotlinx.coroutines.flow.FlowCollector

class PenStatusFilterCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards Int>,
) : FlowCollector<@JvmSuppressWildcards Int> {

    // Passes on only non-negative pen status values
    override suspend fun emit(value: Int) {
        // Zero passes, while -1 is dropped without emitting.
        if (value >= 0) collector.emit(value)
    }
}
