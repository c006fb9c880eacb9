/*
 * Emits progress to a tracker at most once per second, but also whenever the ratio is exactly 0 or
 * 1, so start and finish are reported; a null tracker is ignored.
 */
@file:JvmName("NetworkProgressTrackerKt")

package com.teltetec.kathylib.network

import kotlinx.datetime.Clock

private const val updateIntervalMillis = 1000
suspend fun updateNetworkTracker(
    npt: NetworkProgressTracker?,
    bytesSentTotal: Long,
    contentLength: Long,
) {
    val currentTime = Clock.System.now().toEpochMilliseconds()
    if (npt != null && (currentTime - npt.lastUpdateTime >= updateIntervalMillis
                || listOf(0.0, 1.0).contains(bytesSentTotal.toDouble() / contentLength))
    ) {
        npt._progress.emit(
            NetworkProgress(bytesSentTotal, contentLength)
        )
        npt.lastUpdateTime = currentTime
    }
}
