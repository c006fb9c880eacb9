/*
 * Relays each collected Boolean to setOnPaperCallback's isRunning, or drops it when none is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class SetOnPaperRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.setOnPaperCallback?.isRunning(value)
    }
}
