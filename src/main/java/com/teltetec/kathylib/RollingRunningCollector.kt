/*
 * Relays each collected Boolean to rollingCallback's isRunning, dropping values while no callback
 * is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class RollingRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.rollingCallback?.isRunning(value)
    }
}
