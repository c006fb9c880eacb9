/*
 * Passes each emitted ready flag to the digipen callback, dropping it while the callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class IsReadyFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        digipen.callback?.onIsReady(value)
    }
}
