/*
 * Emits 0 as the starting pen status to the receiving collector.
 */
package de.obviza.shared.data.data_store.teltetec

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Int>.emitInitialPenStatus() {
    emit(0)
}
