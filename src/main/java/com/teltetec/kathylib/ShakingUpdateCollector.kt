/*
 * Relays each collected Boolean to shakingCallback's onUpdate, discarding it when that callback is
 * null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class ShakingUpdateCollector(private val analysis: InterOpFacade.InterOpGestureAndSignalAnalysis) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        analysis.shakingCallback?.onUpdate(value)
    }
}
