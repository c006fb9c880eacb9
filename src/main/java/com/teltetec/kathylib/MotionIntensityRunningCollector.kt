/*
 * Relays each collected Boolean to motionIntensityCallback's isRunning, or drops it when none is
 * set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class MotionIntensityRunningCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.motionIntensityCallback?.isRunning(value)
    }
}
