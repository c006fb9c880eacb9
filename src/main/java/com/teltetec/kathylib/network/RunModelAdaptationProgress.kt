/*
 * Drives AdaptationProgressTracker with elapsed seconds divided by the assumed adaptation time;
 * for example, max 5.7 and assumed 10 emit 0.0 through 0.4, one per second.
 */
package com.teltetec.kathylib.network

import com.teltetec.kathylib.recognition.AdaptationProgressTracker

import kotlinx.coroutines.delay

/* Emits an estimated model adaptation progress once per second. */
internal suspend fun runModelAdaptationProgress(
    maxSecondsToFillUpgradeContent: Double,
    adaptationSecondsAssumed: Int,
) {
    for (i in 0 until maxSecondsToFillUpgradeContent.toInt()) {
        AdaptationProgressTracker._progress.emit(
            i.toFloat() / adaptationSecondsAssumed
        )
        delay(1000)
    }
}
