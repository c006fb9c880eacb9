/*
 * Forwards each emitted firmware update progress value to the digipen callback, dropping it while
 * the callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareUpdateProgressFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        digipen.callback?.onFirmwareUpdateProgress(value)
    }
}
