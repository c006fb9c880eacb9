/*
 * Adapts Ktor upload progress callbacks to the throttled tracker, dropping callbacks whose content
 * length is unknown.
 */
package com.teltetec.kathylib.network

import io.ktor.client.content.ProgressListener

internal class PatchDecodingQueueProgressListener(
    private val npt: NetworkProgressTracker?,
) : ProgressListener {
    override suspend fun onProgress(bytesSentTotal: Long, contentLength: Long?) {
        if (contentLength != null)
            updateNetworkTracker(npt, bytesSentTotal, contentLength)
    }
}
