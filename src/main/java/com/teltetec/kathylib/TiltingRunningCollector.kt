/*
 * Relays each collected Boolean to tiltingCallback's isRunning, dropping values while no callback
 * is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class TiltingRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.tiltingCallback?.isRunning(value)
    }
}
