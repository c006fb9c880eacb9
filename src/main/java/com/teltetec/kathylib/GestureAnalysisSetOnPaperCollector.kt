/*
 * Forwards each emitted Int to the analysis object's setOnPaperCallback; values are dropped while
 * that callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class GestureAnalysisSetOnPaperCollector(
    private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        analysis.setOnPaperCallback?.onUpdate(value)
    }
}
