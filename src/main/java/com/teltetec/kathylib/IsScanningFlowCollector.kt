/*
 * Passes each emitted scanning flag to the digipen callback, dropping it while the callback is
 * null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class IsScanningFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        digipen.callback?.onIsScanning(value)
    }
}
