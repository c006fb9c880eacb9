/*
 * Relays each collected Boolean to jumpingCallback's isRunning, skipping values while no callback
 * is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class JumpingRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.jumpingCallback?.isRunning(value)
    }
}
