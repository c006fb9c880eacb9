/*
 * Copies an HTTP response body into the collecting flow as byte arrays, read in packets of at most
 * 4096 bytes.
 */
package de.obviza.shared.data.net.user.api.impl

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.io.readByteArray

internal suspend fun FlowCollector<ByteArray>.emitAchievementsMediaZip(response: HttpResponse) {
    val bodyChannel = response.body<ByteReadChannel>()

    if (bodyChannel.isClosedForRead) return

    var currentPacket = bodyChannel.readRemaining(4096)
    while (true) {
        if (currentPacket.exhausted()) {
            // A packet is refilled only after it has been fully emitted, and the loop ends once an
            // emptied packet meets a closed channel.
            if (bodyChannel.isClosedForRead) return

            currentPacket = bodyChannel.readRemaining(4096)
        } else {
            emit(currentPacket.readByteArray())
        }
    }
}
