/*
 * Relays each emitted firmware-updating flag to the digipen callback, dropping flags while no
 * callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class IsFirmwareUpdatingFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        digipen.callback?.onIsFirmwareUpdating(value)
    }
}
