/*
 * Exposes a Long flow as a flow of timeout messages. Each collect subscribes to the source anew
 * and emits one message per source value.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.domain.model.message.MessageInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimeoutMessageMapFlow(
        private val source:Flow<Long>
) : Flow<MessageInfo> {
    override suspend fun collect(collector: FlowCollector<MessageInfo>) {
        source.collect(TimeoutMessageMapCollector(collector))
    }
}
