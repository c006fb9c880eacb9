/*
 * Relays each collected Boolean to pressureCallback's isRunning, dropping values while no callback
 * is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class PressureRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.pressureCallback?.isRunning(value)
    }
}
