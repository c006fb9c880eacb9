/*
 * Relays each collected Double to rollingCallback's onUpdate, discarding it when that callback is
 * null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class RollingUpdateCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        analysis.rollingCallback?.onUpdate(value)
    }
}
