/*
 * Turns each upstream value, whatever its type, into a timeout message with an alert icon and the
 * default type. The value's content is never read, so it works only as a trigger, and emit
 * suspends until the downstream collector has taken the message.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.FlowCollector

class TimeoutMessageMapCollector<T>(
        private val downstream: FlowCollector<MessageInfo>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every incoming value is mapped to the same timeout message
        downstream.emit(MessageInfo(
                title = TextRes.InputEditCardAudioRecordTimeoutMsgTitle,
                subtitle = TextRes.InputEditCardAudioRecordTimeoutMsgSubtitle,
                ico = ImageRes.IcoAlert,
                type = MessageInfo.Type.DEFAULT,
        ))
    }
}
