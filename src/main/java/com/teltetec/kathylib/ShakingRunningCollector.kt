/*
 * Passes each emitted Boolean to the shaking callback's isRunning; values are dropped while the
 * analysis object has no shakingCallback.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class ShakingRunningCollector(
    private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.shakingCallback?.isRunning(value)
    }
}
