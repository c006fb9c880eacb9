/*
 * Relays each collected Float to motionIntensityCallback's onUpdate, dropping values while no
 * callback exists.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class MotionIntensityUpdateCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        analysis.motionIntensityCallback?.onUpdate(value)
    }
}
