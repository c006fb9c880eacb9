/*
 * Relays Ktor transfer progress into updateNetworkTracker, skipping any callback that reports no
 * content length.
 */
package com.teltetec.kathylib.network

import io.ktor.client.content.ProgressListener

internal class PostDecodingQueueProgressListener(
    private val npt: NetworkProgressTracker?,
) : ProgressListener {
    override suspend fun onProgress(bytesSentTotal: Long, contentLength: Long?) {
        if (contentLength != null)
            updateNetworkTracker(npt, bytesSentTotal, contentLength)
    }
}
