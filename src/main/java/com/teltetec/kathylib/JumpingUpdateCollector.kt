/*
 * Relays each collected Boolean to jumpingCallback's onUpdate; the callback is read again on every
 * emit.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class JumpingUpdateCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.jumpingCallback?.onUpdate(value)
    }
}
