/*
 * Wraps an upstream status flow, so each collection runs the upstream with a filtering collector
 * placed in front of the caller's collector.
 */
package de.obviza.shared.data.data_store.teltetec

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PenStatusFilterFlow(
    private val upstream: Flow<@JvmSuppressWildcards Int>,
) : Flow<@JvmSuppressWildcards Int> {

    override suspend fun collect(collector: FlowCollector<@JvmSuppressWildcards Int>) {
        upstream.collect(PenStatusFilterCollector(collector))
    }
}
