/*
 * Relays each collected Float to pressureCallback's onUpdate; a null callback silently discards
 * the value.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class PressureUpdateCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        analysis.pressureCallback?.onUpdate(value)
    }
}
