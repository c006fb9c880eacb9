/*
 * Passes each emitted streaming flag to the digipen callback, dropping it while the callback is
 * null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class IsStreamingFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        digipen.callback?.onIsStreaming(value)
    }
}
