/*
 * Relays each collected Boolean to normedPressureCallback's isRunning, or drops it when that
 * callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class NormedPressureRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.normedPressureCallback?.isRunning(value)
    }
}
