/*
 * Forwards Ktor progress callbacks with a known content length to the shared throttled tracker;
 * others are ignored.
 */
package com.teltetec.kathylib.network

import io.ktor.client.content.ProgressListener

internal class PostRecordingProgressListener(
    private val npt: NetworkProgressTracker?,
) : ProgressListener {
    override suspend fun onProgress(bytesSentTotal: Long, contentLength: Long?) {
        if (contentLength != null)
            updateNetworkTracker(npt, bytesSentTotal, contentLength)
    }
}
