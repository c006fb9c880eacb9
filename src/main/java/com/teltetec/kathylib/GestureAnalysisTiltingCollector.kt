/*
 * Forwards each emitted Int to the analysis object's tiltingCallback, which is read on every emit,
 * so values are dropped while it is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class GestureAnalysisTiltingCollector(
    private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        analysis.tiltingCallback?.onUpdate(value)
    }
}
