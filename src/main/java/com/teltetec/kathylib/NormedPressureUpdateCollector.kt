/*
 * Forwards each emitted Float to the analysis object's normedPressureCallback; values are dropped
 * while that callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class NormedPressureUpdateCollector(
    private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        analysis.normedPressureCallback?.onUpdate(value)
    }
}
