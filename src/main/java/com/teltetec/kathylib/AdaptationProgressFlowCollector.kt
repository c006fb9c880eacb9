/*
 * Forwards each emitted adaptation progress value to the tracker's callback, dropping the value
 * while that callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class AdaptationProgressFlowCollector(private val tracker: InterOpFacade.InterOpAdaptationProgressTracker) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        tracker.callback?.onAdaptationProgress(value)
    }
}
